/*
 * Describes one function tile: its id, title, text and icon, with currentType telling whether the
 * function is open.
 */
package com.veldador.sxyx.Bean;

/** One function of the settlement service as getFunctionOpen lists it; currentType 1 = open. */
public class SXTHomeResponse {

    private String funcid;
    private String title;
    private String content;
    private String icon;
    /**
     * An int, so a missing value reads as 0, which counts as not open.
     */
    private int currentType;

    public String getFuncid() {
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

    public int getCurrentType() {
        return currentType;
    }
}
