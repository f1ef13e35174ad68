/*
 * funcid is an int, so a reply without it reads as 0 and picks the settlement screen. title,
 * content and icon are text as sent and read null when missing.
 */
package com.veldador.sxt.bean;

/**
 * One function tile of the sxt home as getFunctionOpen lists it. The tile's screen is chosen by
 * funcid: 0 settlement, 2 receipts, 5 prepare, 6 order home, 7 certification.
 */
public class SXTHomeResponse {

    private int funcid;
    private String title;
    private String content;
    private String icon;

    public int getFuncid() {
        return funcid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }
}
