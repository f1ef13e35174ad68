/*
 * Holds the banner's activity items under data, beside the fields of BaseResponse. Each item gives
 * an id, title, text, picture, the page link in jump_url, and the inApp switch that decides where
 * the link opens.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** Activity pages shown in the home feed's activity banner (getActivityNews). */
public class OtherWebResponse extends BaseResponse {

    /**
     * Stays null until set, so check it before building the banner.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String pic_url;
        private String jump_url;
        /** "1" opens the page in the app, anything else in the system browser. */
        private String inApp;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getInApp() {
            return inApp;
        }
    }
}
