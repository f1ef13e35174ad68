/*
 * Holds a flat list of customer rows with id, full name, head picture, country, phone, status and
 * cards; all are strings and must be parsed before numeric use.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class MyCommonCustomerResponse extends BaseResponse {

    public static class CommonCustomerInfo {
        public String cus_id;//: 115,
        public String cus_full_name;
        public String cus_head_pic;
        public String cus_country;//": null,
        public String cus_tel;//": null,
        public String cus_status;//": 2
        public String cus_cards;
    }

    public List<CommonCustomerInfo> data;
}
