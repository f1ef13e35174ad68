/*
 * Holds a data list in which each entry carries only an address string, read through getters.
 */
package com.veldador.kdb.bean;

import java.util.List;

/** The delivery addresses used for a customer. */
public class AdressListBean {
    /**
     * Null when the response has no data list; callers must check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String address;

        public String getAddress() {
            return address;
        }
    }
}
