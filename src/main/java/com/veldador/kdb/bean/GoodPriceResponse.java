/*
 * Two read-only strings, each exposed by a getter.
 */
package com.veldador.kdb.bean;

/** The last price a customer paid for one product. */
public class GoodPriceResponse {
    private String product_id;
    private String untax_price;

    public String getProduct_id() {
        return product_id;
    }

    public String getUntax_price() {
        return untax_price;
    }
}
