/*
 * Envelope with a DataBean of user id, name and head picture url, all strings; code and msg have
 * no getters, so only getData is reachable.
 */
package com.veldador.kjds.bean;

/**
 * The main app's profile of a user center id (whole envelope), for reviewers and sellers.
 */
public class SxyxUserInfoBean {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String user_name;
        /**
         * A url string, not a loaded image.
         */
        private String user_headPicture_url;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_headPicture_url() {
            return user_headPicture_url;
        }
    }
}
