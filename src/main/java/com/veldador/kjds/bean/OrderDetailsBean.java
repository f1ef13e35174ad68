/*
 * Holds one order's detail reply: code and a DataBean with the order's money parts, payment,
 * courier fields, delivery Address and its GoodsBean lines. Every value below the envelope is a
 * string, so state, paytype and comment codes are matched as text, not numbers. Only GoodsBean
 * implements Serializable, so single lines can go where a Serializable is required while the order
 * object itself cannot.
 */
package com.veldador.kjds.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order as the whole envelope. state: 1 to pay, 2 to send, 3 to receive, 4 finished,
 * 5 cancelled; comment "1" while goods wait for a review; paytype 1 Alipay, 2 WeChat.
 */
public class OrderDetailsBean {
    private int code;
    /**
     * No getter, so the message never leaves this object.
     */
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String number;
        private String state;
        /**
         * Money, logistics, tax and payment are separate strings; nothing here adds them up or
         * checks that they agree.
         */
        private String money;
        private String logistics;
        private String tax;
        private String payment;
        /**
         * Text code such as "1" or "2"; compare it with equals, since == on strings tests
         * identity.
         */
        private String paytype;
        private String tel;
        private String comment;
        /**
         * Courier fields stay null when nothing filled them.
         */
        private String express;
        private String expressno;
        /**
         * A nested object rather than a flat string; null unless filled, so guard it before
         * reading its parts.
         */
        private Address address;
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

        public String getMoney() {
            return money;
        }

        public String getLogistics() {
            return logistics;
        }

        public String getTax() {
            return tax;
        }

        public String getPayment() {
            return payment;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getTel() {
            return tel;
        }

        public String getComment() {
            return comment;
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

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * Splits the delivery address into province, city, town and a street line; joining them
         * for display is left to callers.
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

        /**
         * One ordered line: id is the line, gid the goods; comment "1" while it waits for a review.
         */
        public static class GoodsBean implements Serializable {
            private String id;
            private String gid;
            private String title;
            private String pic;
            private String num;
            /**
             * Unit price as text; no line total is stored, so price × num must be parsed and
             * computed, e.g. "9.9" × "3".
             */
            private String price;
            /**
             * One string for the line's attrs, not split into parts.
             */
            private String attrs;
            private String comment;

            public String getId() {
                return id;
            }

            public String getGid() {
                return gid;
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

            public String getPrice() {
                return price;
            }

            public String getAttrs() {
                return attrs;
            }

            public String getComment() {
                return comment;
            }
        }
    }
}
