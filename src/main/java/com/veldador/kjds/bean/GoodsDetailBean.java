/*
 * Read-only holder for one goods item: every field is a string except favorite, and no setters
 * exist, so values stay as loaded. Numbers such as price, original_price and stock are kept as
 * text and must be parsed before any arithmetic.
 */
package com.veldador.kjds.bean;

import java.util.List;

/**
 * One goods item with its pictures, html content, freight (yf), tax note (bz), seller and stock;
 * favorite is 1 when the user keeps it.
 */
public class GoodsDetailBean {
    private String id;
    private String uid;
    private String title;
    private String price;
    private String original_price;
    private List<String> pics;
    private String content;
    private String yf;
    private String bz;
    private String merchant;
    private String stock;
    /**
     * The one int field, so it is compared as a number rather than as text.
     */
    private int favorite;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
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

    public List<String> getPics() {
        return pics;
    }

    public String getContent() {
        return content;
    }

    public String getYf() {
        return yf;
    }

    public String getBz() {
        return bz;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getStock() {
        return stock;
    }

    public int getFavorite() {
        return favorite;
    }
}
