/*
 * Lists product lines under data, beside the fields of BaseResponse. Each DataBean pairs an id
 * with its class_name, both read-only Strings.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * The product lines a customer record can be given: each with its id and class name.
 */
public class ProductLineResponse extends BaseResponse {
    /**
     * Stays null until set, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String class_name;

        public String getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
