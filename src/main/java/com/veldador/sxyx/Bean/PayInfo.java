/*
 * Carries the order a payment is for, as mutable Strings that the caller fills through setters
 * before use.
 */
package com.veldador.sxyx.Bean;

/** The order a pay window pays: its id and number, the amount, and the payment type. */
public class PayInfo {
    private String orderId;
    private String orderNo;
    /**
     * Stored as given, with no parsing or formatting, so the caller chooses its format.
     */
    private String payed;
    private String type;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Overload for int ids: 42 is stored as "42". Both setters therefore leave the same String
     * form, and getOrderId always returns a String.
     */
    public void setOrderId(int orderId) {
        this.orderId = String.valueOf(orderId);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayed() {
        return payed;
    }

    public void setPayed(String payed) {
        this.payed = payed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
