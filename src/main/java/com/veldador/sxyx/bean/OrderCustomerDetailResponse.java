/*
 * data holds the order; its supplier list holds, per supplier, a list of products. Every level is
 * Serializable, so the whole tree can be written out together, for example as an Intent extra
 * passed to another screen.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A customer-side (purchase) order with its contract terms and, per supplier, the products bought.
 */
public class OrderCustomerDetailResponse extends BaseResponse {
    public OrderSupplyDetialInfo data;

    public static class OrderSupplyDetialInfo implements Serializable {
        public String currency;
        public String export_code;
        public String port_e_code;
        public String prepackage_date;
        public String price_terms;
        public String salesman_id;
        public String sign_date;
        public String status;
        public String total_price;
        public String u_truename;
        public String u_tel;
        public String u_chat;
        /**
         * Serializing the tree also needs each list to be of a serializable List type, such as
         * ArrayList.
         */
        public List<Supplier> supplier;
    }

    public static class Supplier implements Serializable {
        public String supplier_name;
        public List<Product> products;
    }

    public static class Product implements Serializable {
        public String pro_name;
        public String pro_pic;
        public String pro_number;
        /**
         * Price and number are text, so any total must be computed after parsing.
         */
        public String pro_price;
    }
}
