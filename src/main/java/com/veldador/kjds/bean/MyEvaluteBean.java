/*
 * Groups an evaluation DataBean that exposes only its photo list; the outer class holds nothing
 * else.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * A review the user wrote, with its photos.
 */
public class MyEvaluteBean {

    public static class DataBean {
        private List<String> photos;

        public List<String> getPhotos() {
            return photos;
        }
    }
}
