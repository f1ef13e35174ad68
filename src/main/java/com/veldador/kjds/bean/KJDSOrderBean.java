/*
 * Nests an order's fields in DataBean and its lines in GoodsBean; the outer class declares no
 * fields, so it only groups these two types. All values, counts and states included, are strings
 * with getters only, so any check on state, refund or num needs parsing or string equality at the
 * call site.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * One order of the user's order list with its goods lines.
 */
public class KJDSOrderBean {

    public static class DataBean {
        private String id;
        private String number;
        private String state;
        private String payment;
        private String comment;
        /**
         * No initializer, so it stays null unless filled; check it before iterating.
         */
        private List<GoodsBean> goods;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getState() {
            return state;
        }

        public String getPayment() {
            return payment;
        }

        public String getComment() {
            return comment;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One ordered line; oid is its order, refund its refund state, state the order's state.
         */
        public static class GoodsBean {
            private String oid;
            private String title;
            private String pic;
            /**
             * Count as text, e.g. "2"; parse it before summing.
             */
            private String num;
            private String refund;
            private String state;

            public String getOid() {
                return oid;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getNum() {
                return num;
            }

            public String getRefund() {
                return refund;
            }

            public String getState() {
                return state;
            }
        }
    }
}
