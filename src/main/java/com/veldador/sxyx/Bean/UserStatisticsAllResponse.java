/*
 * Holds a list of statistic records. Each has int counters, a text total and type, and two nested
 * lists of counted model and region entries.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * Function:获取用户统计数据
 */
public class UserStatisticsAllResponse extends BaseResponse {
    public List<UserStatisticsAllInfo> data;

    public static class UserStatisticsAllInfo {
        public int presentDayActiveUser;
        public int presentDayIncreasedUser;
        public int presentMonthIncreasedUser;
        public int presentThirtyDayActiveUser;
        public int presentYEARIncreasedUser;
        public List<modelinfo> model;
        /**
         * totalCountUser is text while the other counts are ints, so adding it to them needs a
         * parse first.
         */
        public String totalCountUser;
        public String type;
        public List<area> regional;

        public static class modelinfo {
            public int count;
            public String model;
        }

        public static class area {
            public int count;
            public String region;
        }
    }
}
