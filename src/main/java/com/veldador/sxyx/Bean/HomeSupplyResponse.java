/*
 * Holds the supply list returned by the server: data is a list of SupplyInfo rows, each with
 * publisher details, timing fields and images, on top of the code and msg inherited from
 * BaseResponse.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeSupplyResponse extends BaseResponse{

    /**
     * supply_id : 供应id
     * end_time : 竞价倒计时结束时间,为空的话则无定时
     * type : 0=未开始  1=进行中 2=已结束
     * pic_urls : [{"thumbnail_pic":"图片路径"}]
     * user_id : 用户id
     * user_phone :  用户电话
     * user_logo_url : 用户头像
     * user_name :  用户名字
     */
    public class ImageInfo{
        public String thumbnail_pic;
    }

    public static class SupplyInfo {
        public String supply_id;
        public String end_time;
        public int type;
        public String product_type;
        public String remark;
        public String user_id;
        public String user_phone;
        public String user_logo_url;
        public String user_name;
        public String title;
        public String count;/*热卖推荐次数 */
        /**
         * Each image is an object holding one thumbnail_pic path, while ad_pics below is a plain
         * list of strings.
         */
        public List<ImageInfo> pic_urls;

        public String public_time;
        public String payMoney;

        public List<String> ad_pics;
        public String start_time;

    }

    public List<SupplyInfo> data;

}
