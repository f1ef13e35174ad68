/*
 * Holds one block of favourites: data carries totalCount as a separate number next to the
 * resultList rows, so totalCount need not match the list size.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class MyFavouriteResponse extends BaseResponse{

    public static class  MyFavouriteInfo{

        public String collection_id;//": 2,
        public String title;//": "工位处理 "A"岗位，需要岗位技工,工作年份5年,性别不限900元/A岗位0.6元/个",
        public String hRRemark;//": "汇推荐，汇招聘，售后服务点此查看详情",
        public String remark;//": "组1-2-1，TPEK顺德，全职FP，产品POP上下架/定时调整/促销等配合，定时拍照等",
        public int type;//": 1,
        public int check_type;//": 1, //-1未审核,1=审核通过,2=审核不通过
        public int overdue_type;//": 1, //过期下架标签(0:否;1:是)
        public String pic;//": "",
        public String user_name;
        public String min_order;//": "",
        public String publish_id;//": 3

        /**
         * A plain boolean, false until set, sitting beside the fields filled from the reply.
         */
        public boolean select;
    }

    public static class MyFavouriteData{

        public int totalCount;
        public List<MyFavouriteInfo> resultList;
    }

    public MyFavouriteData data;
}
