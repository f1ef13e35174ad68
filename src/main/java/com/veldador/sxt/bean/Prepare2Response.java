/*
 * Maps one drawer_list page as a list of issuer rows. The list is null when the reply has no data.
 * Every field, including status, stays a string.
 */
package com.veldador.sxt.bean;

import java.util.List;

/**
 * A page of the user's invoice issuers (drawer_list); create_time is in seconds.
 */
public class Prepare2Response {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String drawer_company;
        private String identify_code;
        /**
         * Seconds, held as text. To get a Java time a caller parses it and multiplies by 1000; for
         * example, "1500000000" becomes 1500000000000 milliseconds.
         */
        private String create_time;
        private String status;

        public String getId() {
            return id;
        }

        public String getDrawer_company() {
            return drawer_company;
        }

        public String getIdentify_code() {
            return identify_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus() {
            return status;
        }

    }

}
