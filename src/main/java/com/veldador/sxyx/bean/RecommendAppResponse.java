/*
 * Maps the app list reply onto public fields that callers read directly, with no getters.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

import java.util.List;

/**
 * The platform's app list (WebAPI.GETALLAPPMESS): the android apps, each with its name, icon,
 * message and, when it can be downloaded, its package name and download url.
 */
public class RecommendAppResponse extends BaseResponse {

    public RecommendAppData data;

    public static class RecommendAppData {
        /**
         * Filled from the JSON key android, and the field name must match that key.
         */
        public List<RecommendAppInfo> android;
    }

    public static class RecommendAppInfo {
        public String app_name;
        public String icon_url;
        public String message;
        public String package_name;
        public String url;
    }
}
