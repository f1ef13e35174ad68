/*
 * A response grouping statistics by month. Each month has a section header with date and count
 * strings, an isOpen flag and its list of per-user day entries.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class BusinessStatisticsResponse extends BaseResponse{
    public List<BusinessMonthStatisticsInfo> data;

    public static class BusinessMonthStatisticsInfo{
        public BusinessMonthSectionInfo sectionInfo;
        /**
         * Defaults to false and is not set by this class.
         */
        public boolean isOpen;
        public List<BusinessDayStatisticsInfo> info;
    }

    public static class BusinessMonthSectionInfo{
        public String date;
        public String count;
    }

    public static class BusinessDayStatisticsInfo{
        public String year;
        public String month;
        public String day;
        public String count;
        public String user_name;
        public String user_id;
        public String user_headPicture_url;

    }
}
