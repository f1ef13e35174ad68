/*
 * Holds a list of DemandInfo summaries, each with author fields, a string count, payMoney,
 * end_time, an int type and remark. Images come in two forms: pic_urls as ImageInfo thumbnails and
 * ad_pics as plain strings.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeDemandResponse extends BaseResponse{
    public List<DemandInfo> data;

    public static class DemandInfo {
        public String title;
        public String user_name;
        public List<ImageInfo> pic_urls;
        public String user_phone;
        public String user_id;
        public String user_logo_url;
        public String public_time;
        public String count;
        public String post_id;

        public String product_type_one;

        public List<String> ad_pics;

        public String payMoney;
        public String end_time;
        public int type;
        public String remark; //显示备注上面的数据
    }
    public class ImageInfo {
        public String thumbnail_pic;
    }
}
