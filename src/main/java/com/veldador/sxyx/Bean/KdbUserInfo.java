/*
 * Holds a token string at the top level and defines a nested KdbUser row of account, shop and
 * contact fields, all strings; the outer class does not extend BaseResponse.
 */
package com.veldador.sxyx.Bean;

public class KdbUserInfo{


    public static class KdbUser{

        public String id;
        public String username;
        public String nickname;
        /**
         * Timestamps stay as raw text, so any date handling has to parse them first.
         */
        public String create_time;//": "0000-00-00 00:00:00",
        public String headimg;
        public String update_time;//": "0000-00-00 00:00:00",
        public String cover_id;
        public String store_id;
        public String ios_id;
        public String qrcode;
        public String android_id;
        public String telephone;
        public String shop_name;
        public String wechat;
        public String shop_fixed_phone;
        public String shop_fax;
        public String email;
        public String shop_address;
        public String qq;
    }

    public String token;
}
