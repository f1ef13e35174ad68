/*
 * Holds one user's profile as data: name, login, phone, WeChat id, position, bank account fields,
 * avatar url, introduction and a binding string.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;

public class PersonInformationResponse extends BaseResponse{

    /**
     * Serializable, so the profile can go into a Bundle or Intent extra through putSerializable;
     * the outer response class itself is not Serializable.
     */
    public static  class PersonInformation implements Serializable{
        public String wechat;
        public String user_name;
        public String user_id;
        public String login_name;
        public String user_phone;
        public String bankname;
        public String position;
        public String accountname;
        public String cardnumber;
        public String user_headPicture_url;
        public String introduction;
        public String binding;
    }
    public PersonInformation data;
}
