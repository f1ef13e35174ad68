/*
 * Holds a response whose list of groups pairs a section header (date, time, count) with entry
 * records, each of which carries its own nested list of users. Counts and dates are kept as
 * strings rather than numbers.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.util.List;

public class UserYearStatisticsResponse extends BaseResponse {

    public List<UserYearStatisticsInfo> data;

    public static class UserYearStatisticsInfo {
        public boolean isOpen;//是否是展开状态

        public UserYearStatisticsSectionInfo sectionInfo;
        public List<UserStatisticsInfo> info;
    }

    public static class UserYearStatisticsSectionInfo {

        public String date;
        public String time;
        public String count;
    }



    public static class UserStatisticsInfo {

        /**
         * belong_date reuses the section-header type, so a record carries the same date, time and
         * count fields as a group header.
         */
        public UserYearStatisticsSectionInfo belong_date;

        public String type;
        public String username;
        public String count;
        public List<UserStatisticsUserInfo> userMess;
    }

    public static class UserStatisticsUserInfo {
        public String user_id;
        public String user_name;
        public String user_headPicture_url;
    }

}
