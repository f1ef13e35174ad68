/*
 * Holds a goods list in which each MyGoodsInfo names a product with its price, supply price,
 * pictures, supplier Shop and User, plus two transient fields kept only in memory.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class MyGoodsResponse extends BaseResponse {


    public static class Shop {
        public String cus_full_name;
        public String cus_id;
        public String supplier_id;
    }

    public static class User {
        public String u_id;
        public String u_truename;
        public String u_dept;
        public String u_truepic;
    }

    public static class MyGoodsInfo {
        /**
         * name : 商品名称
         * pic : ["http://img.mp.itc.cn/upload/20170515/b9c814e8390d44c9acbc1ea39a0f24e8_th.jpg",
         * "http://img0.bdstatic.com/img/image/shouye/leimu/zhuangshi-4.jpg",
         * "http://e.hiphotos.baidu.com/image/h%3D200/sign=560b01c6622762d0b97b7319cbd8b23a/a686c9177f3e6709f10dfc113ac79f3df9dc5502.jpg"]
         * price : 0.00
         * shop : {"cus_full_name":"供应商名称","cus_id":"1"}//供应商名称/供应商ID
         * supplier_id : 供应商ID
         * product_id : 供应产品ID
         */

        public String supplier_id;
        public String product_id;
        public String name;
        public String price;
        public String supply_price;
        public List<String> pic;
        public Shop shop;

        /**
         * transient keeps num and isChecked out of Java serialization, and Gson skips transient
         * fields by default, so after parsing they start at 0 and false and are set locally.
         */
        public transient int num;/*添加的商品个数所对应的一级菜单*/
        public transient boolean isChecked;
        public User user;

        /**
         * Includes the transient fields for debugging; shop and user print through the default
         * Object.toString because Shop and User do not override it.
         */
        @Override
        public String toString() {
            return "MyGoodsInfo{" +
                    "supplier_id='" + supplier_id + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", name='" + name + '\'' +
                    ", price='" + price + '\'' +
                    ", supply_price='" + supply_price + '\'' +
                    ", pic=" + pic +
                    ", shop=" + shop +
                    ", user=" + user +
                    ", num=" + num +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }

    public List<MyGoodsInfo> data;
}
