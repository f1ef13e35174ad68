/*
 * Holds four integer counts as data, products and suppliers for today and for the month; as ints
 * they default to 0 when never set.
 */
package com.veldador.sxyx.Bean;

public class MyPurchaseStatisticsResponse extends BaseResponse {

    public static class MyPurchaseStatisticsData {

        public int today_product;
        public int today_supplier;
        public int month_product;
        public int month_supplier;
    }

    public MyPurchaseStatisticsData data;
}
