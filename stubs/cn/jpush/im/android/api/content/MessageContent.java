// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api, not served): a message's content with
// its string extras.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    private final Map<String, String> extras = new HashMap<>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return extras.get(key);
    }

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }
}
