/*
 * Each item has both name fields, and the view in use fills one of them.
 */
package com.veldador.kdb.bean;

import java.util.List;

/** Sales shares of a period, by goods or by customer. */
public class GoodsStatistics {
    public List<GoodsStatisticsInfo> items;

    public static class GoodsStatisticsInfo {
        public String product_name;
        /**
         * Set for customer statistics; product_name for goods statistics.
         */
        public String customer_name;
        public int product_num_count;
        public int order_count;
        public String total_money_count;
        public float percent;
    }
}
