/*
 * Stores, per owning account (user_id), a remark name and tags for another user (another_id) in
 * the chat_user_remark table through ActiveAndroid. loadBuUserId returns every remark of one
 * account, and getUserRemark fetches the entry for one account and partner pair.
 */
package jiguang.chat.database;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户备注数据实体
 */
@Table(id = "_id", name = "chat_user_remark")
public class ChatUserRemark extends Model {

    @Column(name = "user_id")
    public String userId;

    @Column(name = "another_id")
    public String anotherId;

    @Column(name = "remark_name")
    public String remarkName = "";

    @Column(name = "tags")
    public String tags;

    public ChatUserRemark() {

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAnotherId() {
        return anotherId;
    }

    public void setAnotherId(String anotherId) {
        this.anotherId = anotherId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public ChatUserRemark(String userId, String anotherId, String remarkName) {
        this.userId = userId;
        this.anotherId = anotherId;
        this.remarkName = remarkName;
    }

    public ChatUserRemark(String userId, String anotherId, String remarkName, String tags) {
        this.userId = userId;
        this.anotherId = anotherId;
        this.remarkName = remarkName;
        this.tags = tags;
    }


    /**
     * An empty or null userId skips the query, and any query failure also gives an empty list, so
     * callers always get a list back.
     */
    public static List<ChatUserRemark> loadBuUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return new ArrayList<>();
        }
        try {
            return new Select().from(ChatUserRemark.class)
                    .where("user_id = ?", userId).execute();
        } catch (Exception e) {

        }
        return new ArrayList<>();
    }

    /**
     * Both ids must match. Unlike loadBuUserId, this does no empty check and does not catch query
     * errors.
     */
    public static ChatUserRemark getUserRemark(String userId, String anotherId) {
        return new Select().from(ChatUserRemark.class)
                .where("user_id = ?", userId)
                .where("another_id = ?", anotherId)
                .executeSingle();
    }

}
