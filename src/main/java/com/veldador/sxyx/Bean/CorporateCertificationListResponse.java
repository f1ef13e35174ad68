/*
 * A response listing certification records. Its data field is private behind accessors, unlike the
 * public data fields of sibling responses. Each record keeps enterprise name, type, business type,
 * license url, detail text and post time as strings, with supply_id and state as ints. The
 * accessors copy values in and out without checks, so an int that was never set reads as 0.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class CorporateCertificationListResponse extends BaseResponse {


    /**
     * Null until set. getData returns this same list, so changes made to it show in this response.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String detail;
        /**
         * The post time is kept as the string received and is not parsed here.
         */
        private String post_time;
        private String enterprise_type;
        /**
         * supply_id is an int, so it compares numerically, unlike the string ids elsewhere in this
         * package.
         */
        private int supply_id;
        private String enterprise_business_license_url;
        private String enterprise_business_type;
        /**
         * State values are plain ints and are not interpreted by this class.
         */
        private int state;
        private String enterprise_name;


        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getPost_time() {
            return post_time;
        }

        public void setPost_time(String post_time) {
            this.post_time = post_time;
        }

        public String getEnterprise_type() {
            return enterprise_type;
        }

        public void setEnterprise_type(String enterprise_type) {
            this.enterprise_type = enterprise_type;
        }

        public int getSupply_id() {
            return supply_id;
        }

        public void setSupply_id(int supply_id) {
            this.supply_id = supply_id;
        }

        public String getEnterprise_business_license_url() {
            return enterprise_business_license_url;
        }

        public void setEnterprise_business_license_url(String enterprise_business_license_url) {
            this.enterprise_business_license_url = enterprise_business_license_url;
        }

        public String getEnterprise_business_type() {
            return enterprise_business_type;
        }

        public void setEnterprise_business_type(String enterprise_business_type) {
            this.enterprise_business_type = enterprise_business_type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public void setEnterprise_name(String enterprise_name) {
            this.enterprise_name = enterprise_name;
        }
    }
}
