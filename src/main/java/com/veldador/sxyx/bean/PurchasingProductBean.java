/*
 * Maps a reply whose data is a plain list of products, each with an id, name, remark, class name
 * and a list of picture addresses; Gson fills the fields by name.
 */
package com.veldador.sxyx.bean;

import java.util.List;

/**
 * The products related to purchasing requests.
 */
public class PurchasingProductBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String remark;
        private String class_name;
        /**
         * Null when the key is missing, so check it before showing pictures.
         */
        private List<String> true_pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getClass_name() {
            return class_name;
        }

        public List<String> getTrue_pic() {
            return true_pic;
        }
    }
}
