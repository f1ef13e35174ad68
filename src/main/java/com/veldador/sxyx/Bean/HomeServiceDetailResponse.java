/*
 * Holds the detail of one service post. data carries a ServiceDetailInfo with poster contact
 * fields, title and remarks, payment fields, collectStatus as an int and images as ImageInfo
 * thumbnails. ImageInfo is an inner, non-static class, unlike the static ServiceDetailInfo.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeServiceDetailResponse extends BaseResponse{

    public ServiceDetailInfo data;

    public static class ServiceDetailInfo {

        public String service_type;

        public String user_phone;

        public String user_headPicture_url;

        public String service_type_id;

        public String id;

        public String user_name;

        public String wechat;

        public String remark;

        public String end_time;

        public String count;

        public String title;

        public String hRRemark;

        public int collectStatus;
        public String phone;
        public String status;
        public String email;
        public String job;
        public String payMoney;
        public String post_time;
        public String pay_type;
        public String user_id;
        public String checkType;
        public List<ImageInfo> pic_urls;
        public String shipping_id;
    }
    public class ImageInfo {
        public String thumbnail_pic;
    }
}
