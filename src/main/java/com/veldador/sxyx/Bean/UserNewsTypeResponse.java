/*
 * Holds a list of news-type entries, each of which converts to text as its type name.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * Function:用户新闻类型资讯
 */
public class UserNewsTypeResponse extends BaseResponse {
    public List<UserNewsTypeInfo> data;

    public static class UserNewsTypeInfo {
        public String id; //记录ID
        public String news_type_id; //类型ID
        public String news_type_name;//类型名称
        public int is_select;// 是否选中
        public boolean select;

        /**
         * Returns only news_type_name, so an entry with a null name returns null.
         */
        @Override
        public String toString() {
            return news_type_name;
        }
    }
}
