// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api, not served): conversations are held in
// memory; no JMessage server is reached, so a conversation holds only what was added locally.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public final class JMessageClient {
    private static final Map<String, Conversation> CONVERSATIONS = new HashMap<>();

    private JMessageClient() {
    }

    public static synchronized Conversation getSingleConversation(String userName) {
        return conversation("single:" + userName);
    }

    public static synchronized Conversation getGroupConversation(long groupId) {
        return conversation("group:" + groupId);
    }

    private static Conversation conversation(String key) {
        Conversation c = CONVERSATIONS.get(key);
        if (c == null) {
            c = new Conversation();
            CONVERSATIONS.put(key, c);
        }
        return c;
    }
}
