/*
 * Holds one page of fund-log rows under data, next to the fields of BaseResponse. Each row keeps
 * date, type, money and detail as Strings.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * One page of the fund log (WebAPI.SXMONERYLOGS): each row a date, a type ("增加"/"减少"), an
 * amount and what it was for.
 */
public class MyDetailBean extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private String type;
        /**
         * A String, so parse it before any sum. Read type to know whether the amount was added or
         * taken.
         */
        private String money;
        private String detail;

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getDetail() {
            return detail;
        }
    }
}
