/*
 * Holds search results: data wraps a total kept as a string and a list of HomeSearchInfo hits.
 * Each hit has display fields, an int publishType and its pictures as ImageInfo entries.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HomeSearchResponse extends BaseResponse{

    public HomeSearchData data;

    public class HomeSearchData {
        public String total;
        public List<HomeSearchInfo> result;
    }

    public class HomeSearchInfo {

        public String id;  //id跳转到详情使用的id
        public String title;  //标题
        public String price;
        public String count; //采购数量
        public String time;    //发布时间
        public String user_name;   //创建人
        public int  publishType; //发布类型
        public String remark; //供货与采购模块描述文字

        public List<ImageInfo> pictures; //图片地址

    }

    public class ImageInfo {
        public String ThumbnailPic;
    }
}
