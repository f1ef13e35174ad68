/*
 * Carries the three arguments of an activity result, so a subscriber can handle it as
 * onActivityResult would. requestCode lets a receiver tell its own request apart from others.
 */
package com.veldador.sxyx.Bean;

import android.content.Intent;

/**
 * An activity result handed on over EventBus to the fragments that started the picker.
 */
public class EventImageBean {
    private int requestCode;
    private int resultCode;
    /**
     * Can be null, just as the result Intent of onActivityResult can.
     */
    private Intent data;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }
}
