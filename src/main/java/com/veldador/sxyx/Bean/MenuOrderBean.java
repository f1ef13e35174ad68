/*
 * Reads code, msg and a list of orders. Each DataBean holds only an id, so no other order field
 * from the answer is kept here.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** The answer listing last week's orders not yet reviewed (code and msg at the top, as sent). */
public class MenuOrderBean {
    private String code;
    private String msg;
    /**
     * Stays null until set. Each entry's id is the only handle on an order to review.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
