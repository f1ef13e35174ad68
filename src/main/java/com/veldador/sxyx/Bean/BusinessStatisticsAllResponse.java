/*
 * A response listing statistics per type string, each with int counts for all, valid, day, month
 * and year.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class BusinessStatisticsAllResponse extends BaseResponse{
    public List<BusinessStatisticsAllInfo> data;

    public static class BusinessStatisticsAllInfo{
        public String type;
        public int all;
        public int valid;
        public int day;
        public int month;
        public int year;
    }
}
