/*
 * Holds a single quota record under data, beside the fields of BaseResponse.
 */
package com.veldador.sxyx.Bean;

/**
 * The settlement quota (SxtAPI.QUOTAS): the quota granted and the user's own quota line.
 */
public class QuotasResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both quota values are Strings, so parse them before comparing quota with my_quota.
         */
        private String quota;
        private String my_quota;

        public String getQuota() {
            return quota;
        }

        public String getMy_quota() {
            return my_quota;
        }
    }
}
