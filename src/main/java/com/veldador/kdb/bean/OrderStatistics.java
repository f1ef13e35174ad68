/*
 * The highest item and the summary use the same type as the list entries.
 */
package com.veldador.kdb.bean;

import java.util.List;

/** Order totals of a period, one item per day or month, with the highest item and the sum. */
public class OrderStatistics {
    public List<OrderStatisticsInfo> items;
    /**
     * Can be null when there are no items.
     */
    public OrderStatisticsInfo max_money_item;
    public OrderStatisticsInfo summary;

    public static class OrderStatisticsInfo {
        public String label;
        public String total_num_count;
        public String total_money_count;
    }
}
