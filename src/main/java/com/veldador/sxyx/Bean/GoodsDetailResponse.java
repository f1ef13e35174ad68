/*
 * Holds a product detail response in which data carries one GoodsDetailInfo whose public fields
 * mirror the response keys. Almost all fields are strings, including prices, counts and sizes, so
 * callers parse any numbers themselves. Pictures arrive both as the three product_picture_*
 * strings and as the prcUrlArray list of ImageInfo thumbnails.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class GoodsDetailResponse extends BaseResponse{

    public GoodsDetailInfo data;

    public static class GoodsDetailInfo {
        public String user_phone;
        public String product_model;
        public String product_color;
        public String product_desc;
        public String product_name;
        public String product_material;
        public String product_price_unit;
        public String product_picture_two;
        public String product_higth;
        public String product_id;
        public String product_inventory_unit;
        public String product_yesterday_count;
        public String product_min_number;
        public String user_headPicture_url;
        public String product_length;
        public String product_size_unit;
        public String product_category;
        public String product_isorder;
        public String product_taday_date;
        public String product_inventory_number;
        public String user_id;
        public String product_weight;
        public String product_code;
        public String product_picture_three;
        public String product_total_count;
        public String product_width;
        public String product_price;
        public List<ImageInfo> prcUrlArray;
        public String product_picture_one;
        public String product_standard;
        public String product_isrequire;
        public String product_one_number;
        public String product_today_count;
        public String user_name;
        /**
         * A boolean here, while GoodsManageResponse.GoodsInfo keeps a field of the same name as a
         * String.
         */
        public boolean product_isgrounding;
        /**
         * The only int in GoodsDetailInfo; every other non-list field except product_isgrounding
         * is a String.
         */
        public int product_source_type;
    }
    public static class ImageInfo {
        public String thumbnail_pic;
    }
}
