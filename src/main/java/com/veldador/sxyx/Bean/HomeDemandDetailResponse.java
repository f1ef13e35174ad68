/*
 * Holds the detail of one demand post. data carries a DemandDetailInfo with the post text, product
 * type levels, poster identity, images as ImageInfo thumbnails and a nested Trade holding budget,
 * payment and port fields. Trade and ImageInfo are inner, non-static classes, so code that builds
 * them directly needs an enclosing HomeDemandDetailResponse instance.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeDemandDetailResponse extends BaseResponse{
    public DemandDetailInfo data;

    public static class DemandDetailInfo {
        public String post_title;
        public String product_type_one;
        public String product_type_three;
        public List<ImageInfo> pic_urls;

        public int is_care;
        public String picture_url_four;
        public String product_type_two;
        public String user_phone;
        public String post_id;
        public String post_material;
        public String post_spec;
        public String post_time;
        public int trade_type;
        public String temp_product_id;
        public String user_name;
        public String post_number;

        public String user_id;
        public String post_color;
        public String post_method;
        public String label_sys_id;
        public String user_headPicture_url;
        public String remark;

        /**
         * A nested object whose own post_method field is separate from DemandDetailInfo's
         * post_method.
         */
        public Trade trade;
        public String deliveryTime;

        public String wechat;

        public int collectStatus;
    }

    public class Trade {
        public String budget;
        public String defray_method;
        public String pay_method;
        public String post_address;
        public String port_end;
        public String port_start;
        public String post_method;

    }
    public class ImageInfo {
        public String thumbnail_pic;
    }
}
