/*
 * Maps one merchant_list page as a list of merchant-number rows. The list is null when the reply
 * has no data. Each row keeps its id, number, main product, contact person, telephone and address
 * as strings.
 */
package com.veldador.sxt.bean;

import java.util.List;

/**
 * A page of the user's market-purchase merchant numbers (merchant_list).
 */
public class Prepare3Response {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * The merchant number is kept as text, so any leading zeros survive, which would not be
         * true of a numeric type.
         */
        private String number;
        private String main_product;
        private String linkman;
        private String telephone;
        private String address;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getMain_product() {
            return main_product;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

    }

}
