/*
 * Extends BaseResponse with data holding a result list of RecommendAllInfo entries, each a mix of
 * string and int fields plus two string lists, ad_pics and picList.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class RecommendAllResponse extends BaseResponse {

    public RecommendAllData data;

    public static class RecommendAllInfo {
        public String count;
        public String user_id;

        public String end_time;
        /**
         * publish_type, service_type_id and type are ints and read 0 when unset, while
         * service_type, count, payMoney and the other strings read null.
         */
        public int publish_type;
        public String publish_id;
        public String service_type;
        public int service_type_id;
        public String user_name;
        public List<String> ad_pics;
        public int type;
        public String payMoney;
        public String product_type_one;
        public String post_time;
        public String title;
        public String remark;
        public List<String> picList;
    }

    public static class RecommendAllData {
        public List<RecommendAllInfo> result;
    }
}
