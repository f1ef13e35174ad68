/*
 * Reads a two-level reply: the outer data is a DataBeanX with a total and the row list, and each
 * inner DataBean is one order row. Callers reach rows through getData().getData(); code, msg and
 * total have no getters.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * A page of the order centre: data.data holds the orders, each with its type (1 restaurant, 2
 * foreign goods, 3 purchase, 4 logistics, 5 supply) and state.
 */
public class OrderCenterBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * No getter reads total, so nothing outside this class can use it.
         */
        private int total;
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * All ten values are strings, order_type and state included, so the numeric types in
             * the class comment are compared as text such as "1"; pics is one string, not a list.
             */
            private String order_id, order_type, state, detail, title, order_time, order_sum, order_money, order_number, pics;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_type() {
                return order_type;
            }

            public String getState() {
                return state;
            }

            public String getDetail() {
                return detail;
            }

            public String getTitle() {
                return title;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getOrder_sum() {
                return order_sum;
            }

            public String getOrder_money() {
                return order_money;
            }

            public String getOrder_number() {
                return order_number;
            }

            public String getPics() {
                return pics;
            }
        }
    }
}
