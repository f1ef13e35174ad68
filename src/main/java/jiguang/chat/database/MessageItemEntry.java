/*
 * Stores one row per conversation of a local user in the "message_item" table through
 * ActiveAndroid, keeping the last message preview, its time, the unread count and per-chat flags.
 * Rows are built with the constructors or loaded by the static queries, and newer data is merged
 * into them with updateFromNew. The static helpers look rows up or update them by the pair of
 * user_id and another_id, so that pair works as the conversation key. Several getters return 0 or
 * "" in place of null column values, so callers can read them without null checks.
 */
package jiguang.chat.database;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(id = "_id", name = "message_item")
public class MessageItemEntry extends Model implements Serializable {
    /**
     * Prefix that marks a system notice conversation inside anotherId; getSystemMessageType checks
     * for it.
     */
    public final static String SYSTEM_MSG_TYPE = "notice_msg_";

    @Column(name = "user_id")
    public String userId; //自己

    @Column(name = "another_id")
    public String anotherId; //别人

    @Column(name = "another_name")
    public String anotherName; //别人的名字

    @Column(name = "another_avatar")
    public String anotherAvatar; //别人的头像

    @Column(name = "last_content")
    public String lastContent; //最后聊天内容

    @Column(name = "last_time")
    public Long lastTime; //最后插入时间

    @Column(name = "unread")
    public int unread; //未读数量

    /**
     * getMessages and getUnreadMessages only return rows with status 1, so setting 0 hides a
     * conversation while its row stays in the table.
     */
    @Column(name = "status")
    public int status;  // 0:已删除  1:正常

    @Column(name = "remark_name")
    public String remarkName = "";
    
    @Column(name = "notDistrub")
    private Integer notDistrub = 0;  // 0:免打扰关闭  1：免打扰开启

    @Column(name = "isTop")
    private Integer isTop = 0;       // 0:不置顶  1：置顶

    @Column(name = "chatBackground")
    private String chatBackground = ""; // 聊天背景图

    @Column(name = "isBlack")
    private Integer isBlack = 0;     // 0:不加入黑名单  1：加入黑名单


    public MessageItemEntry() {
        super();
    }

    /**
     * Leaves notDistrub, isTop, chatBackground and isBlack at their field defaults of 0 or "".
     */
    public MessageItemEntry(String userId, String anotherId, String anotherName, String anotherAvatar, String lastContent, Long lastTime, int unread, int status) {
        super();
        this.userId = userId;
        this.anotherId = anotherId;
        this.anotherName = anotherName;
        this.anotherAvatar = anotherAvatar;
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.unread = unread;
        this.status = status;
        this.remarkName = "";
    }

    public MessageItemEntry(String userId, String anotherId, String anotherName, String anotherAvatar, String lastContent, Long lastTime, int unread, int status, String remarkName) {
        super();
        this.userId = userId;
        this.anotherId = anotherId;
        this.anotherName = anotherName;
        this.anotherAvatar = anotherAvatar;
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.unread = unread;
        this.status = status;
        this.remarkName = remarkName;
    }

    public MessageItemEntry(String userId, String anotherId, String anotherName, String anotherAvatar, String lastContent,
                            Long lastTime, int unread, int status, String remarkName, Integer notDistrub,
                            Integer isTop, String chatBackground, Integer isBlack) {
        super();
        this.userId = userId;
        this.anotherId = anotherId;
        this.anotherName = anotherName;
        this.anotherAvatar = anotherAvatar;
        this.lastContent = lastContent;
        this.lastTime = lastTime;
        this.unread = unread;
        this.status = status;
        this.remarkName = remarkName;

        this.notDistrub = notDistrub;
        this.isTop = isTop;
        this.chatBackground = chatBackground;
        this.isBlack = isBlack;
    }

    public String getUserId() {
        return userId;
    }

    public String getAnotherName() {
        return anotherName;
    }

    public String getAnotherAvatar() {
        // A null or empty avatar gives "", so callers never receive null.
        if (TextUtils.isEmpty(anotherAvatar)) {
            return "";
        }
        if (anotherAvatar.contains("//img.example")) {
            return anotherAvatar + "?w=100px&h=100px";
        } else {
            return anotherAvatar;
        }
    }

    public String getLastContent() {
        return lastContent;
    }

    public Long getLastTime() {
        // A null time reads as 0, so sorting or comparing on this value never has to unbox null.
        return lastTime == null ? 0 : lastTime;
    }

    public int getUnread() {
        return unread;
    }

    public int getStatus() {
        return status;
    }

    public String getChatName() {
        // The literal text "null" counts as no remark, the same as an empty one.
        if (!TextUtils.isEmpty(remarkName) && !TextUtils.equals(remarkName, "null")) {
            return remarkName;
        } else {
            return anotherName;
        }
    }

    public String getAnotherId() {
        return anotherId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAnotherId(String anotherId) {
        this.anotherId = anotherId;
    }

    public void setAnotherName(String anotherName) {
        this.anotherName = anotherName;
    }

    public void setAnotherAvatar(String anotherAvatar) {
        this.anotherAvatar = anotherAvatar;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String showLastContent() {
        // A null preview gives "", and any other preview loses leading and trailing whitespace.
        if (lastContent == null ) return "";
        return lastContent.trim();
    }

    public String getSystemMessageType() {
        // anotherId must not be null. The type is the text after the last underscore:
        // "notice_msg_3" splits into notice, msg, 3 and returns "3". Ids without the prefix return
        // "-1".
        if (anotherId.contains(SYSTEM_MSG_TYPE)) {
            String[] twoParts = anotherId.split("_");
            return twoParts[twoParts.length - 1];
        }
        return "-1";
    }

    public Integer getNotDistrub() {
        return notDistrub == null ? 0 : notDistrub;
    }

    public void setNotDistrub(Integer notDistrub) {
        this.notDistrub = notDistrub;
    }

    public Integer getIsTop() {
        return isTop == null ? 0 : isTop;
    }

    public boolean isTop() {
        return getIsTop() == 1;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public String getChatBackground() {
        return chatBackground;
    }

    public void setChatBackground(String chatBackground) {
        this.chatBackground = chatBackground;
    }

    public Integer getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(Integer isBlack) {
        this.isBlack = isBlack;
    }

    public boolean isBlack() {
        return isBlack == 1;
    }

    /**
     * Merges a newer snapshot into this row without saving it, so the caller still has to persist
     * the result. Preview and time are replaced, and unread counts are added (2 stored plus 3
     * incoming gives 5). Name, remark and flags are kept, and the avatar changes only when the
     * incoming one is non-empty.
     */
    public void updateFromNew(MessageItemEntry messageItemEntry) {
        lastContent = messageItemEntry.lastContent;
        lastTime = messageItemEntry.lastTime;
        unread = unread + messageItemEntry.unread;
        // This copies the raw field of the other entry, not the sized form that getAnotherAvatar
        // returns.
        if (!TextUtils.isEmpty(messageItemEntry.anotherAvatar)) {
            anotherAvatar = messageItemEntry.anotherAvatar;
        }
    }

    public static List<MessageItemEntry> getMessages(String userId) {
        // A null user returns an empty list and runs no query.
        if (userId == null) return new ArrayList<>();

        // Pinned chats (isTop 1) come before unpinned ones, and within each group the newest
        // last_time comes first.
        return new Select()
                .from(MessageItemEntry.class)
                .where("user_id = ?", userId)
                .where("status = 1")
                .orderBy("isTop desc,last_time desc")
                .execute();
    }

    public static MessageItemEntry getMessage(String userId, String anotherId) {
        // Gives the first matching row or null. Status is not filtered, so a row hidden with
        // status 0 is still found.
        return (MessageItemEntry) new Select()
                .from(MessageItemEntry.class)
                .where("user_id = ?", userId)
                .where("another_id = ?", anotherId)
                .executeSingle();
    }

    public static List<MessageItemEntry> getUnreadMessages(String userId) {
        if (userId == null) return new ArrayList<>();

        // Returns only visible conversations that have unread messages, in no stated order.
        return new Select()
                .from(MessageItemEntry.class)
                .where("user_id = ?", userId)
                .where("status = 1")
                .where("unread > 0")
                .execute();
    }

    public static void updateColumn(String userId, String anotherId, String[] columnNames, String[] columnNewValues) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(anotherId)) {
            return;
        }

        // Arrays that are null, empty or of different lengths make the call do nothing. The empty
        // check also keeps the substring below from running on an empty string.
        if (columnNames == null || columnNewValues == null
                || columnNames.length != columnNewValues.length || columnNames.length == 0) {
            return;
        }

        String set = "";
        for(int i = 0; i < columnNames.length; i++) {
            set += columnNames[i] + "=?,";
        }
        set = set.substring(0, set.length()-1);

        // Errors are only logged, so the caller gets no sign that the update failed.
        try {
            new Update(MessageItemEntry.class)
                    .set(set, (Object[]) columnNewValues)
                    .where("user_id = ? and another_id = ?", userId, anotherId)
                    .execute();
        } catch (Exception e) {
            Log.e("update", e.getMessage());
        }
    }
}
