/*
 * Read-only advert record of four strings; with no setters or constructor arguments its fields can
 * only be filled by reflection, and otherwise each getter returns null.
 */
package com.veldador.kjds.bean;

/**
 * An advert of the shop (ads type 1 home banner, 2 home activity images, 3 category page).
 */
public class BannerBean {
    private String pic;
    private String title;
    private String type;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
