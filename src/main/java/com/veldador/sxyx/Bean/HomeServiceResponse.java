/*
 * Holds a list of ServiceInfo summaries, each a flat set of public fields mostly kept as strings.
 * service_type_id and type are ints here, while HomeServiceDetailResponse keeps its
 * service_type_id as a String. Images come as one pic_url string, the ad_pics string list and
 * pic_urls of ImageInfo thumbnails.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeServiceResponse extends BaseResponse{
    public List<ServiceInfo> data;

    public static class ServiceInfo {
        public String end_time;
        public String title;
        public String price;
        public String user_phone;
        public String user_id;
        public String product_type_one;
        public String user_name;
        public String id;
        public String pic_url;
        public String count;
        public String user_headPicture_url;
        public int service_type_id;
        public List<String> ad_pics;
        public List<ImageInfo> pic_urls;

        public String service_type;

        public String product_type;
        public int type;
        public String payMoney;
        public String remark; //显示备注上面的数据

        public String post_id;
        public String supply_id;
        public String hRRemark;
        public String pay_type;
        public String status;
        public String post_time;
        public String checkType;

    }

    public class ImageInfo {

        public String thumbnail_pic;

    }
}
