/*
 * Extends BaseResponse with a list of entries carrying icon, type, name and int count and
 * totalcount, the same fields as PurchaseStatisticsQueryInfo without isAll and link.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class PurchaseStatisticsTodayResponse extends BaseResponse {

    public List<PurchaseStatisticsTodayInfo> data;

    public static class PurchaseStatisticsTodayInfo {
        public String icon;
        public String type;
        public String name;
        public int count;
        public int totalcount;
    }
}
