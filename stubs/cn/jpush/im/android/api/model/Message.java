// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api, not served): one message.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

public class Message {
    private final int id;
    private final String fromName;
    private final long createTime;
    private final MessageContent content;

    public Message(int id, String fromName, long createTime, MessageContent content) {
        this.id = id;
        this.fromName = fromName;
        this.createTime = createTime;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getFromName() {
        return fromName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
