/*
 * Reuses OrderDetailsBean for each order of the page. unsend_number is a String count, so parse it
 * before using it as a number.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** A page of a merchant's customer orders, with the number of orders still to ship. */
public class SCOrderListBean {
    private List<OrderDetailsBean> data;
    private String unsend_number;

    public List<OrderDetailsBean> getData() {
        return data;
    }

    public String getUnsend_number() {
        return unsend_number;
    }
}
