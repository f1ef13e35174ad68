/*
 * Maps a points-history answer onto nested lists. The top level holds the status and message, each
 * Data entry holds one balance change, and each goods entry holds one line of the order behind an
 * exchange. Every value, including changenum, price and num, is a String, so sums need parsing.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * A list of points records ({code:"200", data:[...]}): each a change of the balance with its
 * remark and time, and for an exchange the goods of its order.
 */
public class jfpayBean {

    private String code;
    private String msg;
    /**
     * Stays null when the answer carries no data, since nothing here initialises it; check it
     * before iterating.
     */
    private List<Data> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String remark;
        private String changenum;
        private String create_time;
        /**
         * Only exchange records fill this list. For other changes it stays null, so guard before
         * looping.
         */
        private List<goods> goods;

        public String getRemark() {
            return remark;
        }

        public String getChangenum() {
            return changenum;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<goods> getGoods() {
            return goods;
        }

        /** One goods line of the exchange order oid. */
        public static class goods {
            private String oid;
            private String pic;
            private String title;
            private String price;
            private String num;
            private String attrs;

            public String getOid() {
                return oid;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getAttrs() {
                return attrs;
            }
        }
    }
}
