/*
 * Holds one int state exposed through getTypeCode and setTypeCode.
 */
package com.veldador.sxt.bean;

public class StatesResponse {

    private int state;

    public int getTypeCode() {
        return state;
    }

    public void setTypeCode(int state) {
        this.state = state;
    }
}
