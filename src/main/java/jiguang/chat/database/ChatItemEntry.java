/*
 * Stores one chat message per row of the chat_list table through ActiveAndroid, and turns a
 * message into maps ready for sending. Instance fields hold the message and its two parties.
 * Static helpers query, page, update and delete rows, keyed by the owning account (user_id) and
 * the conversation partner (another_id). Paging reads order_time backwards from a cursor, read
 * marking moves is_read from 0 to 1, and a remark name is written into every row of a
 * conversation. The fields uniqueId, type and playing live only in memory and are never stored.
 */
package jiguang.chat.database;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 用户聊天内容数据实体
 */
@Table(id = "_id", name = "chat_list")
public class ChatItemEntry extends Model implements java.io.Serializable {

    /**
     * Conversation partner id, and the key that the static helpers pair with user_id;
     * toSendJsonMap treats a "group_" prefix as a group conversation.
     */
    @Column(name = "another_id")
    public String anotherId;

    @Column(name = "user_id")
    public String userId;

    @Column(name = "another_name")
    public String anotherName = "";

    @Column(name = "another_avatar")
    public String anotherAvatar = "";

    /**
     * Message id that is sent as flag_id and as flag_ids in read reports, and that findMessageById
     * looks rows up by.
     */
    @Column(name = "chat_id")
    public String chatId;

    @Column(name = "send_id")
    public String sendId;

    @Column(name = "send_name")
    public String sendName;

    @Column(name = "send_avatar")
    public String sendAvatar;

    /**
     * 备注名称
     */
    @Column(name = "remark_name")
    public String remarkName = "";

    private String uniqueId = UUID.randomUUID().toString();

    /** Kind of a message of the local chat screen (文本, 图片, 视频, 录音); not a column. */
    private String type;

    /** Whether this voice message is playing now; not a column. */
    private boolean playing;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Always false for this class, whatever anotherId holds.
     */
    public boolean isGroup() {
        return false;
    }

    public void setAnotherId(String anotherId) {
        this.anotherId = anotherId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    @Column(name = "content")
    public String content = "";

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    @Column(name = "send_time")
    public Long sendTime = Long.valueOf(0);

    @Column(name = "chat_type")
    public int chatType = 0;

    @Column(name = "is_read")
    public int isRead = 0;

    @Column(name = "status")
    public int status = 0;

    @Column(name = "data_path")
    public String dataPath = "";

    @Column(name = "data_uri")
    public String dataUri = "";

    @Column(name = "img_width")
    public int imgWidth = 0;

    @Column(name = "img_height")
    public int imgHeight = 0;

    @Column(name = "duration")
    public int duration = 0;

    @Column(name = "extra")
    public String extra = "";

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setLocalDataUri(String dataUri) {
        this.localDataUri = dataUri;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * Short form that fills only the ids, content, time, chat type and read flag; every other
     * column keeps its field default.
     */
    public ChatItemEntry(String userId, String anotherId, String sendId, String content, Long sendTime, int chatType, int isRead) {
        this.userId = userId;
        this.anotherId = anotherId;

        this.sendId = sendId;
        this.content = content;
        this.sendTime = sendTime;
        this.chatType = chatType;

        this.isRead = isRead;
    }

    /**
     * Full form covering every stored column except anotherName, anotherAvatar, chatId,
     * remarkName, localDataUri and orderTime, which stay at their defaults until set.
     */
    public ChatItemEntry(String userId, String anotherId,
                         String sendId, String sendName, String sendAvatar, String content, Long sendTime, int chatType,
                         int isRead, int status, String dataPath, String dataUri, int imgWidth, int imgHeight, int duration, String extra) {
        this.userId = userId;
        this.anotherId = anotherId;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendAvatar = sendAvatar;

        this.content = content;
        this.sendTime = sendTime;
        this.chatType = chatType;
        this.isRead = isRead;
        this.status = status;

        this.dataPath = dataPath;
        this.dataUri = dataUri;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.duration = duration;
        this.extra = extra;
    }

    @Column(name = "local_data_uri")
    public String localDataUri;

    /**
     * Sort and paging key for the loaders; it is kept apart from sendTime, so both must be set for
     * a message to sort where it is expected.
     */
    @Column(name = "order_time")
    public Long orderTime = Long.valueOf(0);

    /**
     * No-argument form, used when ActiveAndroid builds instances for rows it loads.
     */
    public ChatItemEntry() {
        remarkName = "";
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public void setAnotherAvatar(String anotherAvatar) {
        this.anotherAvatar = anotherAvatar;
    }

    public String getAnotherId() {
        return anotherId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Matches either identity a message can have: its in-memory uniqueId, or its row id as text
     * once it is saved. For example, "42" matches a saved row whose id is 42, and an empty or null
     * argument never matches.
     */
    public boolean checkEquals(String unique) {
        if (TextUtils.isEmpty(unique)) {
            return false;
        }
        return (TextUtils.equals(unique, uniqueId)
                || (getId() != null && TextUtils.equals(unique, getId().toString()))) ? true : false;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Own message when the sender is the owning account; userId must be non-null here.
     */
    public boolean isSelf() {
        return userId.equals(sendId);
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getSendId() {
        return sendId;
    }

    public String getContent() {
        return content;
    }

    public Long getSendTime() {
        return sendTime;
    }

    /**
     * Gives 0 instead of null, so callers can unbox the result safely.
     */
    public Long getMsgTime() {
        return sendTime == null ? 0 : sendTime;
    }

    public String getSendName() {
        return sendName == null ? "" : sendName;
    }

    /**
     * Own messages always show the sender name. A peer's remark name is used only when it is
     * non-empty and is not the text "null", which updateRemarkName stores for a null remark.
     */
    public String getSendRemarkName() {
        if (!isSelf() && !TextUtils.isEmpty(remarkName) && !TextUtils.equals(remarkName, "null")) {
            return remarkName;
        }
        return getSendName();
    }

    /**
     * Null becomes "". URLs containing the marker substring checked below get a fixed 100x100 size
     * query appended, so toSendJsonMap sends that sized URL as well.
     */
    public String getSendAvatar() {
        if (null != sendAvatar) {
            if (sendAvatar.contains("//images.example")) {
                return sendAvatar + "?w=100px&h=100px";
            }
            return sendAvatar;
        }
        return "";
    }

    /**
     * Read only when isRead is exactly 1; the default of 0 means unread.
     */
    public boolean isPeerRead() {
        return isRead == 1;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getExtra() {
        return content;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataUri() {
        return dataUri;
    }

    /**
     * Prefers the row id once the message is saved (id > 0) and otherwise falls back to the
     * in-memory uniqueId, matching the two cases that checkEquals accepts.
     */
    public String getUUID() {
        if (getId() != null && getId() > 0) {
            return getId().toString();
        }
        return uniqueId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalDataUri() {
        return localDataUri;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public String getAnotherName() {
        return anotherName;
    }

    /**
     * Same "null"-text and empty check as getSendRemarkName, but without the own-message case.
     */
    public String getAnotherRemarkName() {
        if (!TextUtils.isEmpty(remarkName) && !TextUtils.equals(remarkName, "null")) {
            return remarkName;
        }
        return getAnotherName();
    }

    public String getAnotherAvatar() {
        return anotherAvatar;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * Builds the outgoing payload with "from" and "to" party maps and a flag_id. A null chatId
     * becomes the text "null" through string concatenation.
     */
    public Map<String, Object> toSendJsonMap() {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> fromInfoMap = new HashMap<>();
        fromInfoMap.put("uid", getSendId());
        fromInfoMap.put("nickname", getSendName());
        fromInfoMap.put("avatar", getSendAvatar());
        map.put("from", fromInfoMap);
        Map<String, Object> toInfoMap = new HashMap<>();
        String anotherId = getAnotherId();
        // Every "group_" occurrence is removed for both chat_group_id and to.uid; for example,
        // "group_12" sends 12 in both places. anotherId must be non-null.
        if (anotherId.contains("group_")) {
            anotherId = anotherId.replace("group_", "");
            map.put("chat_group_id", anotherId);
        }
        toInfoMap.put("uid", anotherId);
        toInfoMap.put("nickname", getAnotherName());
        toInfoMap.put("avatar", getAnotherAvatar());
        map.put("to", toInfoMap);

        map.put("flag_id", "" + getChatId());

        // 0: text, 32: image, 48: audio
        switch (getChatType()) {
            case 0:
                map.put("msg_type", "text");
                map.put("content", getExtra());
                break;
            case 32:
                map.put("msg_type", "image");
                map.put("content", getContent());
                Map<String, Object> imgInfoMap = new HashMap<>();
                imgInfoMap.put("url", getDataUri());
                imgInfoMap.put("width", "" + getImgWidth());
                imgInfoMap.put("height", "" + getImgHeight());
                map.put("extra", imgInfoMap);

                break;
            case 48:
                map.put("msg_type", "audio");
                Map<String, Object> audioInfoMap = new HashMap<>();
                audioInfoMap.put("url", getDataUri());
                audioInfoMap.put("duration", "" + getDuration());
                map.put("content", getContent());
                map.put("extra", audioInfoMap);
                break;
        }
        return map;
    }

    /**
     * Read-receipt envelope: class "Chat" and type "message_read", with data naming this message's
     * chatId and its sender.
     */
    public Map<String, Object> toSendJsonReadReport() {
        Map<String, Object> sendMap = new HashMap<>();
        Map<String, Object> roomsMap = new HashMap<>();
        roomsMap.put("flag_ids", getChatId());
        roomsMap.put("msg_from_uid", getSendId());

        sendMap.put("data", roomsMap);
        sendMap.put("class", "Chat");

        sendMap.put("type", "message_read");
        return sendMap;
    }

    public void updateToLocal() {
        try {
            save();
        } catch (Exception e) {

        }
    }

    /**
     * Returns true no matter what the delete does.
     */
    public boolean remove() {
        delete();
        return true;
    }

    /**
     * Updates several columns of the row whose _id is id in one statement. The values are bound as
     * parameters, while the column names are joined into the SQL text. Nothing runs unless both
     * arrays are non-null, non-empty and the same length.
     */
    public static void updateColumn(String id, String[] column, String[] value) {
        if (TextUtils.isEmpty(id))
            return;
        if (column != null && value != null && column.length == value.length && column.length != 0) {
            String sqlRow = "";
            String[] args = new String[value.length];
            for (int i = 0; i < column.length; i++) {
                // Builds "a=?,b=?," and then strips the trailing comma. For example, columns
                // {status, is_read} with values {"2", "1"} become "status=?,is_read=?" with args
                // ["2", "1"].
                sqlRow += column[i] + "=?,";
                args[i] = String.valueOf(value[i]);
            }
            sqlRow = sqlRow.substring(0, sqlRow.length() - 1);
            try {
                new Update(ChatItemEntry.class)
                        .set(sqlRow, (Object[]) args)
                        .where("_id = ?", id)
                        .execute();
            } catch (Exception e) {
                Log.e("update_chat_sql", e.getMessage());
            }
        }
    }

    /**
     * Pages back through a conversation. An orderTime of 0 starts from the newest message; a
     * positive orderTime returns only messages strictly older than it. A negative orderTime, a
     * count of 0 or less, or any query failure gives an empty list.
     */
    public static List<ChatItemEntry> loadLastMessages(String userId, String chatId, long orderTime, int count) {
        if (orderTime < 0 || count <= 0) {
            return new ArrayList<>();
        }
        try {
            From fromBuilder = new Select().from(ChatItemEntry.class);
            if (orderTime > 0) {
                fromBuilder = fromBuilder.where("order_time < ?", orderTime + "");
            }
            // The where clauses combine with AND. Descending order with the limit picks the newest
            // count rows before the cursor. For example, times 10, 20, 30 and 40 with cursor 35
            // and count 2 give 30 and then 20.
            List<ChatItemEntry> items = fromBuilder
                    .where("user_id = ?", userId)
                    .where("another_id = ?", chatId)
                    .limit(count).orderBy("order_time desc").execute();
            // Re-sorts the page oldest first, so the example above is returned as 20, 30; the sort
            // needs non-null orderTime on every row.
            Collections.sort(items, new Comparator<ChatItemEntry>() {
                @Override
                public int compare(ChatItemEntry user1, ChatItemEntry user2) {
                    return user1.getOrderTime().compareTo(user2.getOrderTime());
                }
            });
            return items;
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }

    /**
     * Same filter and limit as loadLastMessages, but the page is left newest first.
     */
    public static List<ChatItemEntry> loadLastMessagesForMsg(String userId, String chatId, long orderTime, int count) {
        if (orderTime < 0 || count <= 0) {
            return new ArrayList<>();
        }
        try {
            From fromBuilder = new Select().from(ChatItemEntry.class);
            if (orderTime > 0) {
                fromBuilder = fromBuilder.where("order_time < ?", orderTime + "");
            }
            List<ChatItemEntry> items = fromBuilder
                    .where("user_id = ?", userId)
                    .where("another_id = ?", chatId)
                    .limit(count).orderBy("order_time desc").execute();
            return items;
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }

    /**
     * Newest unread message that the partner sent in this conversation; the owner's own messages
     * are excluded by send_id = anotherId.
     */
    public static ChatItemEntry findLastAnotherMessage(String userId, String anotherId) {
        return new Select().from(ChatItemEntry.class)
                .where("user_id = ?", userId)
                .where("another_id = ?", anotherId)
                .where("send_id = ?", anotherId)
                .where("is_read = 0")
                .orderBy("order_time desc").executeSingle();
    }


    /**
     * Marks as read every unread message from sendId in the conversation up to and including
     * orderTime, so later messages stay unread.
     */
    public static void updateToReadMessage(String userId, String anotherId, String sendId, Long orderTime) {
        String sqlWhere = "user_id = ? and " +
                "another_id = ? and " +
                "send_id = ? and " +
                "is_read = 0 and " +
                "order_time <= ?";

        new Update(ChatItemEntry.class)
                .set("is_read = 1")
                .where(sqlWhere, userId, anotherId, sendId, orderTime)
                .execute();
    }

    /**
     * Writes the remark into every row of the conversation. String.valueOf turns a null remark
     * into the text "null", which the remark getters treat as no remark.
     */
    public static void updateRemarkName(String userId, String anotherId, String remarkName) {
        String sqlWhere = "user_id = ? and " +
                "another_id = ? ";

        new Update(ChatItemEntry.class)
                .set("remark_name = ?", String.valueOf(remarkName))
                .where(sqlWhere, userId, anotherId)
                .execute();
    }

    public static ChatItemEntry findMessageById(String userId, String chatId) {
        return new Select().from(ChatItemEntry.class)
                .where("user_id = ?", userId)
                .where("chat_id = ?", chatId)
                .executeSingle();
    }

    /**
     * Removes the whole conversation for this account in one statement.
     */
    public static void deleteMessageByAnotherId(String userId, String anotherId) {

        new Delete().from(ChatItemEntry.class)
                .where("user_id = ?", userId)
                .where("another_id = ?", anotherId)
                .execute();
    }

    /**
     * Substring match on content within one conversation, with no ordering applied.
     */
    public static List<ChatItemEntry> searchMessagesByKeyword(String keyword, String userId, String anotherId) {
        return new Select().from(ChatItemEntry.class)
                .where("user_id = ?", userId)
                .where("another_id = ?", anotherId)
                .where("content like ?", "%" + keyword + "%")
                .execute();
    }

    /**
     * Finds a display identity for a sender from the newest message they sent, across all accounts
     * and conversations. If there is none, it falls back to a MessageItemEntry whose another_id
     * matches, and gives null only when neither exists.
     */
    public static ChatUser findMessageBySendId(String sendId) {
        ChatItemEntry entry = new Select().from(ChatItemEntry.class)
                .where("send_id = ?", sendId)
                .orderBy("order_time desc").executeSingle();
        if (entry == null) {
            MessageItemEntry messageItemEntry = new Select().from(MessageItemEntry.class)
                    .where("another_id = ?", sendId)
                    .executeSingle();
            if (messageItemEntry != null) {
                return new ChatUser(messageItemEntry.getAnotherId(), messageItemEntry.getAnotherName(), messageItemEntry.getAnotherAvatar());
            } else {
                return null;
            }
        }
        return new ChatUser(entry.getSendId(), entry.getSendName(), entry.getSendAvatar());
    }
}
