/*
 * Holds a list of HeadlineInfo entries, each a flat set of public fields for one news item: text,
 * author, counts, image URLs in pic_urls, link fields and video fields. HeadlineInfo is a
 * non-static inner class, so building one directly needs an enclosing HeadlineListResponse.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HeadlineListResponse extends BaseResponse{
    public List<HeadlineInfo> data;

    public class HeadlineInfo {
        public String img_thumb;
        public String user_id;
        public String news_id;
        public String user_name;
        public String telphone;
        public long post_date;
        public String message;
        public String content;
        public String title;
        public String h5_url;
        public String app_url;
        public String url;
        public int commentsCount;
        public List<String> pic_urls;
        public int push_level;
        public int type;

        public String news_type_name;
        public int count;

        public String ad_type;

        public int hotOrRecommend;

        public String video_url;
        public String video_pic;

    }
}
