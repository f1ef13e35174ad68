/*
 * A notice record that Gson fills from JSON, each field matched to its key through
 * @SerializedName. All values are kept as strings. Type, tag and id are also offered as ints
 * through toInt, so bad or missing text reads as 0 instead of throwing.
 */
package jiguang.chat.database;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A system notice (operations push or app push): which user it is for, its type (one conversation
 * "notice_msg_" + type per type), title, message, tag, id, goods picture and sender avatar.
 */
public class NoticeMessage {

    /**
     * Parsing matches on the annotation values, not the field names. Keys such as goods_pic and
     * system_user_url differ from the field names, so changing an annotation value breaks the
     * match with the JSON.
     */
    @SerializedName("uid")
    private String uid;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("tag")
    private String tag;
    @SerializedName("id")
    private String id;
    @SerializedName("goods_pic")
    private String goodsPic;
    @SerializedName("system_user_url")
    private String userUrl;
    @SerializedName("push_message_no")
    private String pushMessageNo;
    /**
     * Keeps "0" when the JSON has no is_app_push key, since Gson builds the object with its
     * no-argument constructor.
     */
    @SerializedName("is_app_push")
    private String isAppPush = "0";//是否APP推送，1:是，0:否

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * tag and id have only setters; they are read back through getIntTag and getIntId.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getPushMessageNo() {
        return pushMessageNo;
    }

    public void setPushMessageNo(String pushMessageNo) {
        this.pushMessageNo = pushMessageNo;
    }

    public String getIsAppPush() {
        return isAppPush;
    }

    public void setIsAppPush(String isAppPush) {
        this.isAppPush = isAppPush;
    }

    /**
     * For example, type "3" gives 3, and a null or empty type gives 0.
     */
    public int getIntType() {
        return toInt(type);
    }

    public int getIntTag() {
        return toInt(tag);
    }

    public int getIntId() {
        return toInt(id);
    }

    /**
     * Empty or non-numeric text reads as 0.
     */
    private static int toInt(String value) {
        // Null and "" both return 0 here.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12. Text such as "12a", or a
            // number beyond the int range, throws and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
