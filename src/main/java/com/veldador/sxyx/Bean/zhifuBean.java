/*
 * Getters only; code is text, so test it with equals("200").
 */
package com.veldador.sxyx.Bean;

/** The answer to paying a points order: its code ("200" when paid) and message. */
public class zhifuBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
