/*
 * Wraps a response whose data holds four lists of strings, one per headline group, read through
 * getters only; code and msg are parsed but have no getters.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * The headline lines of the cgb mine page: cart, orders, goods and quotes.
 */
public class CGBHeadLineBean {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Nothing initialises these lists, so each is null when the response omits it.
         */
        private List<String> my_shopcar;
        private List<String> my_ordersnum;
        private List<String> my_product;
        private List<String> my_baojia;

        public List<String> getMy_shopcar() {
            return my_shopcar;
        }

        public List<String> getMy_ordersnum() {
            return my_ordersnum;
        }

        public List<String> getMy_product() {
            return my_product;
        }

        public List<String> getMy_baojia() {
            return my_baojia;
        }
    }
}
