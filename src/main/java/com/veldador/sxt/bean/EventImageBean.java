/*
 * A mutable holder that the sender fills through the setters before posting. Until it is set, code
 * reads as 0 and image as null.
 */
package com.veldador.sxt.bean;

/**
 * A picked image handed over EventBus from the activity that got the picker's result to the
 * fragments it hosts: the request code the picker was started with and the picked file's path.
 */
public class EventImageBean {
    private int code;
    private String image;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
