/*
 * Holds recent orders under the contract list, each row an order code, price, status, type and the
 * customer and seller details as plain strings; it has no code or msg of its own.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class LatestOrderData {


    public static class LatestOrderInfo{

        public String c_price;
        public String create_time;
        public String cus_country;
        public String cus_full_name;
        public String order_code;
        public String pic;
        public String sale_company;
        public String sale_name;
        public String sale_tel;
        public String status;
        public String type;
    }

    public List<LatestOrderInfo> contract;
}
