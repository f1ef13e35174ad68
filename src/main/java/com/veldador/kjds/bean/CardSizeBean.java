/*
 * Carries a single int total with a getter and nothing else.
 */
package com.veldador.kjds.bean;

/**
 * The number of lines in the user's cart.
 */
public class CardSizeBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
