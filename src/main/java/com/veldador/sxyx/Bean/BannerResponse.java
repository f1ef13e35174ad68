/*
 * A response listing banners, each with an image url, a link url, an int jump_type, news and
 * publish ids, a title and a long post_date.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class  BannerResponse extends BaseResponse{
    public List<BannerInfo> data;
    public static class BannerInfo{
        public String banner_url;
        public String http_url;
        public int jump_type;
        public String news_id;
        public String news_type_name;
        public long post_date;
        public String publish_id;
        public int publish_type;
        public String title;
    }
}
