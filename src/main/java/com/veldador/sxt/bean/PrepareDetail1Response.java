/*
 * Maps the product_info reply as data holding one product's fields, all as strings and read
 * through getters. data is null when the reply lacks it, so callers check it first. Fields missing
 * from the reply read as null.
 */
package com.veldador.sxt.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One product (product_info).
 */
public class PrepareDetail1Response {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String ename;
        private String hscode;
        private String brand;
        private String version;
        @SerializedName("package")
        private String packageX;
        private String material;
        private String component;
        /**
         * tax_rate and number stay text as sent, so a caller parses them before any arithmetic.
         */
        private String tax_rate;
        private String number;
        private String about;

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }

        public String getHscode() {
            return hscode;
        }

        public String getBrand() {
            return brand;
        }

        public String getVersion() {
            return version;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getMaterial() {
            return material;
        }

        public String getComponent() {
            return component;
        }

        public String getTax_rate() {
            return tax_rate;
        }

        public String getNumber() {
            return number;
        }

        public String getAbout() {
            return about;
        }

    }

}
