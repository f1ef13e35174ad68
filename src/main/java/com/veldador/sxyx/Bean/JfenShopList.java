/*
 * Wraps one page of points-shop goods. code and msg describe the answer, maxprice sits beside the
 * list, and each Data row gives one item's id, title, price, picture and state. Every value is a
 * String with a getter only.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** A page of points-shop goods ({code:"200", maxprice, data:[...]}). */
public class JfenShopList {

    private String code;
    private String msg;
    /**
     * A single value for the whole page, not per row. Since it is a String, compare it numerically
     * only after parsing.
     */
    private String maxprice;
    /**
     * Stays null until set, so anything iterating it must handle null.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String title;
        /**
         * A String, so sorting or comparing prices needs parsing first.
         */
        private String price;
        private String pics;
        private String state;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getPics() {
            return pics;
        }

        public String getState() {
            return state;
        }
    }
}
