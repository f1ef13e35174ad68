/*
 * Holds a trade name and trade id as two Strings with plain accessors; Serializable, with no
 * validation or derived values.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

public class SXTCompanyResponse implements Serializable {

    private String trade_name;
    private String trade_id;

    public String getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }
}
