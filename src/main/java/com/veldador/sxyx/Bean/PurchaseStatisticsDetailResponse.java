/*
 * Extends BaseResponse with a data object holding five sections: cus, pro, sup, order and
 * planorder. Each section is a detail list plus a count string. Every list element type also has a
 * details list of its own type and a PurchaseStatisticsUser, so entries can nest into trees of any
 * depth. The classes hold no logic, so a reader walks details until it meets a null or empty list.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class PurchaseStatisticsDetailResponse extends BaseResponse {
    public PurchaseStatisticsDetailData data;

    public static class PurchaseStatisticsUser {
        public String u_dept;
        public String u_id;
    }

    public static class PurchaseStatisticsOrderInfo {
        public String client_name;
        public String create_u_id;
        public String create_name;
        public String order_code;
        public String client_id;
        public String create_time;
        /**
         * Starts at 2 for each instance made through the implicit constructor, and anything that
         * assigns type later replaces it; all five element classes share this default.
         */
        public int type = 2;
        /**
         * count is a String here and in the detail wrappers, unlike the int counts in the query
         * and today responses, so numeric use needs parsing.
         */
        public String count;

        /**
         * Same type as the enclosing class, so one entry can hold child entries; null when no
         * children were set.
         */
        public List<PurchaseStatisticsOrderInfo> details;
        public PurchaseStatisticsUser user;
    }

    public static class PurchaseStatisticsPlanOrderInfo {
        public String user_id;
        public String cus_full_name;
        public String order_number;
        /**
         * Starts as an empty string rather than null, so an unset cus_charger reads as "" while
         * the other String fields in this class read null.
         */
        public String cus_charger = "";
        public String cus_id;
        public String create_time;
        public int type = 2;
        public String count;

        public List<PurchaseStatisticsPlanOrderInfo> details;
        public PurchaseStatisticsUser user;
    }

    /**
     * Same fields as PurchaseStatisticsCustomerInfo minus cus_id; the two stay separate types, so
     * their details lists cannot mix.
     */
    public static class PurchaseStatisticsShopInfo {
        public String cus_charger;
        public String create_time;
        public String cus_charger_uid;
        public String cus_full_name;
        public int type = 2;
        public String count;

        public List<PurchaseStatisticsShopInfo> details;
        public PurchaseStatisticsUser user;
    }

    public static class PurchaseStatisticsCustomerInfo {
        public String cus_charger;
        public String create_time;
        public String cus_charger_uid;
        public String cus_full_name;
        public String cus_id;
        public int type = 2;
        public String count;

        public List<PurchaseStatisticsCustomerInfo> details;
        public PurchaseStatisticsUser user;
    }
    public static class PurchaseStatisticsGoodsInfo {
        public String serial_no;
        public String count;
        public String create_time;
        public String create_uid;
        public String name;
        public String classify;
        public int type = 2;

        public List<PurchaseStatisticsGoodsInfo> details;
        public PurchaseStatisticsUser user;
        public String create_name;
    }

    public static class PurchaseStatisticsOrderDetail {
        public List<PurchaseStatisticsOrderInfo> detail;
        public String count;
    }

    public static class PurchaseStatisticsPlanOrderDetail {
        public List<PurchaseStatisticsPlanOrderInfo> detail;
        public String count;
    }

    public static class PurchaseStatisticsShopDetail {
        public List<PurchaseStatisticsShopInfo> detail;
        public String count;
    }

    public static class PurchaseStatisticsCustomerDetail {
        public List<PurchaseStatisticsCustomerInfo> detail;
        public String count;
    }

    public static class PurchaseStatisticsGoodsDetail {
        public List<PurchaseStatisticsGoodsInfo> detail;
        public String count;
    }
    /**
     * Each section maps to one element type: cus to customer info, pro to goods info, sup to shop
     * info, order to order info and planorder to plan order info. Any section is null if never
     * set.
     */
    public static class PurchaseStatisticsDetailData {
        public PurchaseStatisticsCustomerDetail cus;
        public PurchaseStatisticsGoodsDetail pro;
        public PurchaseStatisticsShopDetail sup;
        public PurchaseStatisticsOrderDetail order;
        public PurchaseStatisticsPlanOrderDetail planorder;
    }
}
