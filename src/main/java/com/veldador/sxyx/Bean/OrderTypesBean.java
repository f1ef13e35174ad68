/*
 * Built with only the display text. code stays null, because no constructor or setter in this
 * class ever sets it.
 */
package com.veldador.sxyx.Bean;

/** One choice of a type list: its code and the text shown. */
public class OrderTypesBean {
    private String code;
    private String msg;

    public OrderTypesBean(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
