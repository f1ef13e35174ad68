/*
 * Holds icon groups: each MyIcon has an id, a model name and two lists, cats1 and cats, that share
 * the MyIconInfo row type.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class MyIconNewResponse extends BaseResponse {

    public static class MyIconInfo {
        public String icon_id;//1
        public String pic_name;//"测试"
        public String package_name;//"com.tencent.ig"
        public String android_url;//"www.baidu.com"
        public String property_url;
        public String pic_urls;
        public String my_icon_id;

        public String erpCount;

        /**
         * Kept as a string, so a check for the selected state compares text rather than an int.
         */
        public String is_select;//是否选中 1为选择
        public int property;
        public int type; // type=2 是自定义图标
    }

    public static class MyIcon {
        public String id;//"2"
        public String model_name;//"采购"
        public List<MyIconInfo> cats1;
        public List<MyIconInfo> cats;
    }

    public List<MyIcon> data;
}
