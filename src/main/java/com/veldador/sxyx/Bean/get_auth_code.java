/*
 * Holds the answer for a receive-money code: a String status, a message, and a DataBean with the
 * code text and its paid flag. Both DataBean values are Strings, so test payed with equals("1").
 */
package com.veldador.sxyx.Bean;

/**
 * A receive-money code (WebAPI.VELDADOR_EWM_HOST) and its state (VELDADOR_get_state_HOST): code is
 * compared as a String; payed is "1" once the code has been paid.
 */
public class get_auth_code {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String auth_code;
        private String payed;

        public String getAuth_code() {
            return auth_code;
        }

        public String getPayed() {
            return payed;
        }
    }
}
