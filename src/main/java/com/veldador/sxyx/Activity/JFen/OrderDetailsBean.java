/*
 * Maps the points-order detail reply. The outer code and msg tell success from failure, and data
 * holds the order with its nested Address and its list of Goods lines. Every value, including
 * state, paytype and the amounts, is text as sent, so tests use string equality; for example,
 * "5".equals(getState()) checks for a closed order.
 */
package com.veldador.sxyx.Activity.JFen;

import java.util.List;

/**
 * A points order ({code:"200", data:{...}}): state 1 unpaid to 5 closed, paytype 3 for points,
 * payment the goods total and money what was paid, the delivery address and the goods lines.
 */
public class OrderDetailsBean {
    /**
     * Text, so success is checked as "200".equals(getCode()). A reply without code leaves it null.
     */
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String number;
        private String state;
        private String paytype;
        /**
         * payment and money are both strings, so comparing the total with the amount paid needs
         * both parsed first.
         */
        private String payment;
        private String money;
        private String tel;
        private String express;
        private String expressno;
        /**
         * Null when the reply has no address object, so callers check it before reading the
         * consignee.
         */
        private Address address;
        /**
         * Null rather than empty when the reply omits goods, so a loop over getGoods() needs a
         * null check first.
         */
        private List<Goods> goods;

        public String getNumber() {
            return number;
        }

        public String getState() {
            return state;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getPayment() {
            return payment;
        }

        public String getMoney() {
            return money;
        }

        public String getTel() {
            return tel;
        }

        public String getExpress() {
            return express;
        }

        public String getExpressno() {
            return expressno;
        }

        public Address getAddress() {
            return address;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        /**
         * province, city, town and address are kept apart. Nothing here joins them, so a screen
         * wanting one line builds it itself.
         */
        public static class Address {
            private String consignee;
            private String phone;
            private String province;
            private String city;
            private String town;
            private String address;

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getTown() {
                return town;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class Goods {
            private String gid;
            private String title;
            private String pic;
            /**
             * price and num are text. A line total needs both parsed first; for example, "2.50"
             * times "4" gives 10.00.
             */
            private String price;
            private String num;
            /**
             * attrs is a single string as sent, and any splitting into separate attributes is left
             * to the caller.
             */
            private String attrs;

            public String getGid() {
                return gid;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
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
