/*
 * Mirrors a paged order response: code and msg without getters, then data.data as the orders. Each
 * order carries its code, client, creation time, product count, total money and order_product
 * lines, and every value is a string. Each line has a name, price, image and count. All fields are
 * private with getters only, so they are filled by reflection and stay null when the response
 * lacks them.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * A page of purchase orders or intention orders (listtype "myorders").
 */
public class CGBOrderBean {
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String order_code;
            private String client_name;
            private String create_time;
            /**
             * Count and money stay strings as received and must be parsed before any arithmetic.
             */
            private String order_product_count;
            private String all_money;
            private List<OrderProductBean> order_product;

            public String getId() {
                return id;
            }

            public String getOrder_code() {
                return order_code;
            }

            public String getClient_name() {
                return client_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getOrder_product_count() {
                return order_product_count;
            }

            public String getAll_money() {
                return all_money;
            }

            public List<OrderProductBean> getOrder_product() {
                return order_product;
            }

            /**
             * One product line inside an order, with its own price and count, both as text.
             */
            public static class OrderProductBean {
                private String name;
                private String price;
                private String img;
                private String count;

                public String getName() {
                    return name;
                }

                public String getPrice() {
                    return price;
                }

                public String getImg() {
                    return img;
                }

                public String getCount() {
                    return count;
                }
            }
        }
    }
}
