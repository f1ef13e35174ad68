/*
 * Holds only the time text, as a String that the setter can fill or replace after construction.
 */
package com.veldador.sxyx.Bean;

/**
 * 朋友圈其他信息: the publish time shown under a post.
 */
public class OtherInfoBean {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
