/*
 * Maps the drawer_info reply as data holding one issuer's fields, all as strings and read through
 * getters. data is null when the reply lacks it, and so is any missing field.
 */
package com.veldador.sxt.bean;

/**
 * One invoice issuer (drawer_info).
 */
public class PrepareDetail2Response {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String drawer_company;
        private String phone;
        private String identify_code;
        private String license_number;
        /**
         * Kept as text as sent, like every field here; this class parses no dates.
         */
        private String tax_comfirm_time;
        /**
         * province, city and county are separate fields. address and goods_address are two
         * distinct addresses, so a screen showing both reads each one on its own.
         */
        private String province;
        private String city;
        private String county;
        private String address;
        private String goods_address;

        public String getDrawer_company() {
            return drawer_company;
        }

        public String getPhone() {
            return phone;
        }

        public String getIdentify_code() {
            return identify_code;
        }

        public String getLicense_number() {
            return license_number;
        }

        public String getTax_comfirm_time() {
            return tax_comfirm_time;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getGoods_address() {
            return goods_address;
        }

    }

}
