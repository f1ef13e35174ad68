/*
 * A plain holder of a user's id, name, avatar address and background, all Strings with getters and
 * setters and no checks. Any of them stays null until it is set.
 */
package com.veldador.sxyx.Bean;

/**
 * 朋友圈用户: the author of a post, or the owner shown in the header row.
 */
public class UserBean {

    private String userId;
    private String userName;
    private String userAvatarUrl;
    private String userBg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserBg() {
        return userBg;
    }

    public void setUserBg(String userBg) {
        this.userBg = userBg;
    }
}
