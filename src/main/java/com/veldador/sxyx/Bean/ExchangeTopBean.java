/*
 * Keeps each rate entry as an untyped Object, so callers convert the entries themselves.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** Real-time exchange rates (getRealTimeExchangeRate): one entry a currency. */
public class ExchangeTopBean extends BaseResponse {

    private List<Object> data;

    public int getCode() {
        return code;
    }

    public List<Object> getData() {
        return data;
    }
}
