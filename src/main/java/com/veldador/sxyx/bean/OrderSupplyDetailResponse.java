/*
 * The order in data carries the salesman in one nested SalesmanInfo and its products in
 * pur_product; every nested type is Serializable, so the order can be passed on as a whole. This
 * OrderSupplyDetialInfo is a separate type from the one in OrderCustomerDetailResponse, despite
 * the shared name.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * A supply-side order: its contract number, price, delivery and payment terms, salesman and the
 * products supplied.
 */
public class OrderSupplyDetailResponse extends BaseResponse {
    public OrderSupplyDetialInfo data;

    public static class OrderSupplyDetialInfo implements Serializable {
        public String bank_account;
        public String delivery_date;
        public String payable_day;
        public String pur_price;
        public String purchase_code;
        public String status;
        public SalesmanInfo salesmaninfo;
        public List<OrderSupplyInfo> pur_product;
    }

    public static class SalesmanInfo implements Serializable {
        public String u_id;
        public String u_truename;
        public String u_tel;
    }

    /**
     * Product rows have the same four fields as the customer-side Product but are their own type,
     * so one cannot be assigned to the other.
     */
    public static class OrderSupplyInfo implements Serializable {
        public String pro_name;
        public String pro_pic;
        public String pro_number;
        public String pro_price;
    }
}
