/*
 * The points balance is read through getData().getIntegral(). data stays null until it is set, so
 * that chain needs a null check on data first.
 */
package com.veldador.sxyx.Bean;

/** The points account of the user ({code:"200", data:{integral}}). */
public class JfenBean {

    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as a String, so any arithmetic on the balance needs parsing first.
         */
        private String integral;

        public String getIntegral() {
            return integral;
        }
    }
}
