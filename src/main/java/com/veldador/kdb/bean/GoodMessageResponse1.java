/*
 * A read-only holder: its fields are filled from a response and exposed by getters only. Numbers
 * and dates come as strings, except the quantity.
 */
package com.veldador.kdb.bean;

/** A product a customer bought lately: name, number, quantity, price, date and image. */
public class GoodMessageResponse1 {
    private String product_name;
    private String product_no;
    /**
     * The quantity is an int and defaults to 0 when it is absent; the price stays a string.
     */
    private int product_num;
    private String untax_price;
    private String event_date;
    private String cover_id_url;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_no() {
        return product_no;
    }

    public int getProduct_num() {
        return product_num;
    }

    public String getUntax_price() {
        return untax_price;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getCover_id_url() {
        return cover_id_url;
    }
}
