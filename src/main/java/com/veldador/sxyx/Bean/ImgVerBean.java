/*
 * Carries a Base64-encoded image string with a key string through plain getters and setters; it
 * does not extend BaseResponse.
 */
package com.veldador.sxyx.Bean;

public class ImgVerBean {

    private String imgBase64;
    private String key;

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
