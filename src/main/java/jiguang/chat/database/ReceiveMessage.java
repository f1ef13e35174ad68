/*
 * Holds an incoming chat message as Gson maps it from JSON, with the sender and receiver in
 * MessageUser and media details in MessageExtra. Getters soften loose JSON: the creation time
 * reads as 0 when null, and media numbers sent as strings read as 0 when they are empty or cannot
 * be parsed. getLocalChatType turns the msg_type string into an integer type code.
 */
package jiguang.chat.database;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ReceiveMessage {

    //json_key
    @SerializedName("chat_group_id")
    private String chat_group_id;
    @SerializedName("msg_type")
    private String msgType;
    @SerializedName("from")
    private MessageUser fromUser;
    @SerializedName("to")
    private MessageUser toUser;
    @SerializedName("content")
    private String content;
    /**
     * Defaults to 0, but an explicit JSON null can still overwrite it, which is why both time
     * getters check for null.
     */
    @SerializedName("create_microtime")
    private Long chatCreateTime = 0L;
    @SerializedName("read_time")
    private Long readTime = 0L;
    @SerializedName("flag_id")
    private String flag_ids;
    @SerializedName("extra")
    private MessageExtra extra;
    /**
     * Kept as the raw string "1" or "0" and never parsed here.
     */
    @SerializedName("is_app_push")
    private String isAppPush = "0";//是否APP推送，1:是，0:否

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public MessageUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(MessageUser fromUser) {
        this.fromUser = fromUser;
    }

    public MessageUser getToUser() {
        return toUser;
    }

    public void setToUser(MessageUser toUser) {
        this.toUser = toUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getChatCreateTime() {
        return chatCreateTime == null ? 0 : chatCreateTime;
    }

    public Long getChatCreateTimeToSeconds() {
        // Integer division drops the remainder, e.g. 5999 becomes 5.
        return chatCreateTime == null ? 0 : chatCreateTime / 1000;
    }

    public void setChatCreateTime(Long chatCreateTime) {
        this.chatCreateTime = chatCreateTime;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public String getFlag_ids() {
        return flag_ids;
    }

    public void setFlag_ids(String flag_ids) {
        this.flag_ids = flag_ids;
    }

    public MessageExtra getExtra() {
        return extra;
    }

    public void setExtra(MessageExtra extra) {
        this.extra = extra;
    }

    public String getIsAppPush() {
        return isAppPush;
    }

    public void setIsAppPush(String isAppPush) {
        this.isAppPush = isAppPush;
    }

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
    }

    public class MessageUser {

        private String uid;
        private String nickname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    public class MessageExtra {

        /**
         * Duration, width and height are kept as the strings received; their setters write ints
         * back as decimal text.
         */
        private String url;     //资源url
        //语音
        private String duration = "0";// 语音时长
        //视频，图片
        private String width = "0";     //视频,图片的原始宽度
        private String height = "0";    //视频,图片的原始高度

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getDuration() {
            // Converts the stored text to an int, e.g. "12" gives 12. Null, "", or text that does
            // not parse such as "12.5" all give 0.
            if (TextUtils.isEmpty(duration)) {
                return 0;
            }
            try {
                return Integer.parseInt(duration);
            } catch (Exception e) {
                return 0;
            }
        }

        public void setDuration(int duration) {
            this.duration = "" + duration;
        }

        public int getHeight() {
            // Follows the same rule as getDuration, returning 0 for missing or non-integer text.
            if (TextUtils.isEmpty(height)) {
                return 0;
            }
            try {
                return Integer.parseInt(height);
            } catch (Exception e) {
                return 0;
            }
        }

        public void setHeight(int height) {
            this.height = "" + height;
        }

        public int getWidth() {
            // Follows the same rule as getHeight.
            if (TextUtils.isEmpty(width)) {
                return 0;
            }
            try {
                return Integer.parseInt(width);
            } catch (Exception e) {
                return 0;
            }
        }

        public void setWidth(int width) {
            this.width = "" + width;
        }
    }

    public int getLocalChatType() {
        // "image" maps to 32 and "audio" to 48. "text" and any type not listed here map to 0.
        switch (msgType) {
            case "image": // 图片
                return 32;
            case "audio": // 音频
                return 48;
            case "text": // 文本
            default:
                return 0;
        }
    }
}
