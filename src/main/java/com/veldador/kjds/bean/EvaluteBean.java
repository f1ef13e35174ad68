/*
 * Wraps one page of evaluations: total and star describe the whole set, while data holds one
 * DataBean per evaluation. Star ratings arrive as strings, and each DataBean turns its goodstar
 * and logisticsstar into floats through toFloat. A missing or malformed value therefore reads as
 * zero instead of throwing.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * One page of a goods item's reviews with their count and the average star.
 */
public class EvaluteBean {
    private int total;
    /**
     * Kept as the raw string; unlike the per-entry stars, it is not converted here.
     */
    private String star;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public String getStar() {
        return star;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review; anonymous "1" hides the reviewer's name.
     */
    public static class DataBean {
        private String ucenterid;
        private String nickname;
        private String content;
        private String addtime;
        private String anonymous;
        private String goodstar;
        private String logisticsstar;
        private List<String> photos;

        public String getUcenterid() {
            return ucenterid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAnonymous() {
            return anonymous;
        }

        public float getGoodstarFloat() {
            return toFloat(goodstar);
        }

        public float getLogisticsstarFloat() {
            return toFloat(logisticsstar);
        }

        public List<String> getPhotos() {
            return photos;
        }

        /**
         * Catches every exception, so null (which makes parseFloat throw) and text like "abc" both
         * give 0f, while "4.5" gives 4.5f.
         */
        private static float toFloat(String s) {
            try {
                return Float.parseFloat(s);
            } catch (Exception e) {
                return 0f;
            }
        }
    }
}
