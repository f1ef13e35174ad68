package com.veldador.sxyx.Bean;

import java.util.List;

public class ManagePublishResponse extends BaseResponse {

    public static class ServiceInfo {

        /**
         * check_status : 2	//0：未审核  1：审核通过   2：审核不通过
         * end_time : 2017-02-20 09:50:47
         * hRRemark : 汇推荐，汇招聘，售后服务点此查看详情
         * image : ["img1","img2","img3"]
         * min_order : 100
         * payMoney : 1400
         * post_number : 0
         * post_time : 2017-06-14 09:50:50
         * product_type :	0=求工作  1=招聘
         * publish_id : 售后服务id
         * remark : 售后服务描述
         * service_type : 服务分类说明
         * service_type_id : 1售后服务 2代理加盟 3企业展示
         * status : 2  //0=暂存垃圾桶  1=正常使用
         * title : 售后服务标题
         * user_id : 用户id
         * count
         * publish_type: 类型，1所有 2汇推荐 3汇招聘 4售后服务 5代理加盟 6企业展示 7最优质客户 8求工作 9招聘
         */


        public int check_status;
        public String count;
        public String end_time;
        /**
         * Keys match field names exactly, including the capital RR in hRRemark.
         */
        public String hRRemark;
        public String job;
        public String min_order;
        public String payMoney;
        public String post_number;
        public String post_time;
        public String product_type;
        public String publish_id;
        public String remark;
        public String service_type;
        public String service_type_id;
        /**
         * status and check_status are ints, so a missing key reads as 0, which the notes above
         * list as a real state.
         */
        public int status;
        public String title;
        public String user_id;
        /**
         * An int code from 1 to 9 as listed above, while product_type and service_type_id stay
         * strings.
         */
        public int publish_type;
        public List<String> image;


    }

    public List<ServiceInfo> data;
}
