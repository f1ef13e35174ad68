/*
 * Holds an image upload result: public code and msg, plus the file id and URL exposed through
 * getters.
 */
package com.veldador.kdb.bean;

public class UploadImageInfo {
    public String code;
    public String msg;
    private String fileid;
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Returns the fileid field; the getter name and the field name differ.
     */
    public String getId() {
        return fileid;
    }
}
