/*
 * Holds process-wide session state in one eagerly created instance reached through getInstance().
 * While no user is set, the string getters return an empty string rather than null, so callers can
 * pass them as request parameters without null checks.
 */
package com.veldador.sxyx.cache;

import com.veldador.sxyx.Bean.ClassifyAllResponse;
import com.veldador.sxyx.Bean.LoginResponse;

import java.util.List;

/**
 * The logged-in user of this process (restored from Preferences "userinfo" at start, set at login)
 * and the goods classification list fetched once per session.
 */
public class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();
    private LoginResponse.UserInfo userInfo;
    /**
     * Null until setClassifyInfoList() is called.
     */
    private List<ClassifyAllResponse.ClassifyInfo> classifyInfoList;

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public LoginResponse.UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passing null clears the session for the getters: token, user id and ucenter id all become
     * empty strings.
     */
    public void setUserInfo(LoginResponse.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserToken() {
        return userInfo == null ? "" : userInfo.token;
    }

    public String getUserID() {
        return userInfo == null ? "" : userInfo.userid;
    }

    public String getUcenterID() {
        return userInfo == null ? "" : userInfo.ucenterid;
    }

    public List<ClassifyAllResponse.ClassifyInfo> getClassifyInfoList() {
        return classifyInfoList;
    }

    public void setClassifyInfoList(List<ClassifyAllResponse.ClassifyInfo> classifyInfoList) {
        this.classifyInfoList = classifyInfoList;
    }
}
