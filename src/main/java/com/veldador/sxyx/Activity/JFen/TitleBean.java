/*
 * Mutable tab state. star and end hold the range bounds as text, and checked starts as false, so a
 * new tab is not chosen until setChecked(true) is called.
 */
package com.veldador.sxyx.Activity.JFen;

/** A price-range tab of the points shop: star..end points, and whether it is the chosen one. */
public class TitleBean {
    private String star;
    private String end;
    private Boolean checked = false;

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
