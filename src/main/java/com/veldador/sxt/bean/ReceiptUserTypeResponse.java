/*
 * Holds a single int read through its getter. A reply without code leaves it at 0, which is the
 * error case.
 */
package com.veldador.sxt.bean;

/**
 * Whether the user may open the receipts (getUserTypes): code 0 error, 1 a member who may, 2 not a
 * member, 3 a member without the receipt right.
 */
public class ReceiptUserTypeResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
