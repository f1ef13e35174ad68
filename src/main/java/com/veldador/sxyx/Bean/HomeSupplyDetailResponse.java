package com.veldador.sxyx.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response for one supply listing. The detail sits in data, and code and msg come from
 * BaseResponse.
 */
public class HomeSupplyDetailResponse extends BaseResponse{


    /**
     * supply_id : 1
     * product_id : 1
     * product_name : 产品名字
     * label_sys_id : 1组 2产品 3物流 4专利 5诉讼 6标准
     * product_type : 0废铜，1废铝，2废塑料，3废纸，4二手设备，5再生颗粒，6拆件片料，7其他
     * unit : 0吨 1件
     * price : 0.00
     * store_number : 0
     * size : 尺寸
     * color : 颜色
     * supply_descript : 供应描述
     * source_address : 货源所在地
     * user_id : 用户id
     * post_time : 发布时间
     * user_name : 用户名字
     * user_phone : 用户电话
     * wechat : 微信号
     * box_quantity :装箱数量
     * deliver_goods_date :供货时间
     * min_order : 起订价格
     * min_cash : 保证金额度
     * end_time : 供应结束时间
     * deposit : 是否需要押金 0否 1是
     * accept_return : 是否接受退货 0否 1是
     */
    public class ImageInfo{
        public String thumbnail_pic;
    }

    public  static class DemandDetailInfo {
        public String supply_id;
        public String product_id;
        public String product_name;
        public String supply_title;
        public String label_sys_id;
        public String product_type;
        public String unit;
        /**
         * Numeric values such as price arrive as strings, e.g. "0.00", and must be parsed before
         * any arithmetic.
         */
        public String price;
        public String store_number;
        public String volume;
        public String weight;
        public String size;
        public String material;
        public String supply_descript;
        public String source_address;
        public String post_time;
        public String color;
        public String user_id;
        public String user_name;
        public String user_phone;
        public String user_headPicture_url;
        public String wechat;
        public String box_quantity;
        public String deliver_goods_date;
        public String min_order;
        public String min_cash;
        public String end_time;
        public String deposit;
        public String accept_return;
        /**
         * Maps the JSON key "package". That is a reserved word in Java, so it cannot be a field
         * name.
         */
        @SerializedName("package")
        public String pack;

        /**
         * Each entry is an object holding thumbnail_pic, not a bare URL string.
         */
        public List<ImageInfo> pic_urls;
        public int collectStatus;

    }

    public DemandDetailInfo data;
}
