/*
 * A plain holder of three strings with public fields and getters. The constructor sets the values,
 * and they can be changed later through the fields directly.
 */
package jiguang.chat.database;

/**
 * A chat user as shown in avatar lists and remark events: id, display name and avatar url.
 */
public class ChatUser {

    public String userId;

    public String userName;

    public String userAvatar;

    public ChatUser(String userId, String userName, String userAvatar) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
