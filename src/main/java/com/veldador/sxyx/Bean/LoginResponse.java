/*
 * Holds the logged-in user's profile and tokens as data on top of BaseResponse's code and msg.
 * UserInfo is also reused by InitResponse, and setUserInfo lets a kept UserInfo instance be
 * refreshed in place from a newer one instead of being replaced.
 */
package com.veldador.sxyx.Bean;

public class LoginResponse extends BaseResponse {
    public static class UserInfo {
        public String username;
        public String userphone;
        public String userphonecode;
        public String userid;
        public String ucenterid;
        public String tid;
        public int usertype;
        public int lastlogintype;
        public int identity;
        public int state;
        public String userCenterToken;
        public String sxyxUserToken;
        public String userheadPictureurl;
        public String rongyunToken;
        public int isdown;//是否开启推荐

        public String authorizeStr;//用户权限字符串

        public String remindDomian;//设置我在意的领域
        public String token;//最新的协同token


        public String wechat;
        public String wx_cover;
        public String wx_openid;
        public String qq_openid;


        /**
         * Copies every field of user into this instance, one assignment per field, so a field
         * added to UserInfo stays stale here until a matching line is added. Strings are shared by
         * reference and ints copied by value; a null user throws NullPointerException on the first
         * read.
         */
        public void setUserInfo(UserInfo user) {
            this.username = user.username;
            this.userphone = user.userphone;
            this.userphonecode = user.userphonecode;
            this.userid = user.userid;
            this.ucenterid = user.ucenterid;
            this.tid = user.tid;
            this.usertype = user.usertype;
            this.lastlogintype = user.lastlogintype;
            this.identity = user.identity;
            this.state = user.state;
            this.userCenterToken = user.userCenterToken;
            this.sxyxUserToken = user.sxyxUserToken;
            this.userheadPictureurl = user.userheadPictureurl;
            this.rongyunToken = user.rongyunToken;
            this.isdown = user.isdown;
            this.wx_openid = user.wx_openid;
            this.qq_openid = user.qq_openid;
            this.authorizeStr = user.authorizeStr;
            this.remindDomian = user.remindDomian;
            this.token = user.token;
            this.wechat = user.wechat;
            this.wx_cover = user.wx_cover;

        }
    }


    /**
     * Non-static inner class, so creating one needs an enclosing LoginResponse instance.
     */
    public class RongCloudTokenResponse {

        public RongCloudToken data;

        public class RongCloudToken {
            public String rongyunToken;
        }
    }


    public UserInfo data;

}
