/*
 * Maps the merchant_info reply as data holding one merchant number with its main product, contact
 * person, telephone and address, all as strings. data is null when the reply lacks it.
 */
package com.veldador.sxt.bean;

/**
 * One market-purchase merchant number (merchant_info).
 */
public class PrepareDetail3Response {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as text, so the number is shown exactly as sent.
         */
        private String number;
        private String main_product;
        private String linkman;
        private String telephone;
        private String address;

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
