/*
 * Maps the getpurchasers reply as data, then pursData, then the purchaser's fields, all read
 * through getters. Every level implements Serializable, so either the whole record or just
 * PursDataBean can be put into an Intent or Bundle and read back on another screen.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

/**
 * The purchaser filing (getpurchasers): the filed purchaser's data (pursData).
 */
public class Certification2Response implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null whenever the reply lacks pursData, so callers test it before reading any field.
         */
        private PursDataBean pursData;

        public PursDataBean getPursData() {
            return pursData;
        }

    }

    /**
     * Each nested class implements Serializable itself. If a field's type did not, serializing the
     * record would fail with NotSerializableException.
     */
    public static class PursDataBean implements Serializable {
        private String company_name;
        private String business_licence_num;
        private String cert_code;
        private String faren_name;
        private String faren_code;
        private String contact_phone;
        private String tel;
        private String email;
        private String address;
        private String nationality;
        /**
         * social_account, birth_date and sex are plain strings as sent; no date parsing or code
         * mapping happens here.
         */
        private String social_account;
        private String birth_date;
        private String sex;

        public String getCompany_name() {
            return company_name;
        }

        public String getBusiness_licence_num() {
            return business_licence_num;
        }

        public String getCert_code() {
            return cert_code;
        }

        public String getFaren_name() {
            return faren_name;
        }

        public String getFaren_code() {
            return faren_code;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getNationality() {
            return nationality;
        }

        public String getSocial_account() {
            return social_account;
        }

        public String getBirth_date() {
            return birth_date;
        }

        public String getSex() {
            return sex;
        }

    }

}
