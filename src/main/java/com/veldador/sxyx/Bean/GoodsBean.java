/*
 * An item with getters only, where every value is a string, prices and sales count included, so
 * callers parse them before computing with them.
 */
package com.veldador.sxyx.Bean;

/** A cross-border shop goods item as the home feed's foreign-goods row lists it. */
public class GoodsBean {

    private String id;
    private String title;
    private String price;
    private String original_price;
    private String sells;
    /**
     * A single string; nothing here splits it into several pictures.
     */
    private String pics;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getSells() {
        return sells;
    }

    public String getPics() {
        return pics;
    }
}
