/*
 * All three counts arrive as strings.
 */
package com.veldador.kdb.bean;

/** Today's figures of the kdb home: sales total, number of orders and of customers. */
public class HomeStatisticsInfo {
    public String total_money_count;
    public String order_count;
    public String customer_id_count;
}
