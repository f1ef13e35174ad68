/*
 * Holds a goods management response as a list of GoodsTypeInfo groups, each with a title, a type
 * id and the goods listed under it. Both nested classes override toString to print every field.
 * GoodsTypeInfo's version prints the goods list, which calls each GoodsInfo's own toString.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class GoodsManageResponse extends BaseResponse{

    public List<GoodsTypeInfo> data;

    public static class GoodsTypeInfo {
        public String title;
        public String type_id;
        /**
         * Inside this class the simple name GoodsInfo resolves to the nested
         * GoodsManageResponse.GoodsInfo, because a member type shadows a same-package type of the
         * same name.
         */
        public List<GoodsInfo> goods;

        @Override
        public String toString() {
            return "GoodsTypeInfo{" +
                    "title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    ", goods=" + goods +
                    '}';
        }
    }

    /**
     * This class is unrelated to com.veldador.sxyx.Bean.GoodsInfo despite the name. Refer to it as
     * GoodsManageResponse.GoodsInfo when both are in scope.
     */
    public static class GoodsInfo {
        public String user_id;
        public String product_id;
        public String product_name;
        public String product_picture_one;
        public String product_isgrounding;
        public boolean isSelect;

        @Override
        public String toString() {
            return "GoodsInfo{" +
                    "user_id='" + user_id + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", product_name='" + product_name + '\'' +
                    ", product_picture_one='" + product_picture_one + '\'' +
                    ", product_isgrounding='" + product_isgrounding + '\'' +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }


}
