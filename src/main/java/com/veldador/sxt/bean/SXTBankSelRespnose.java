/*
 * One class serves both lists because both arrive with the same id, value and logo_pic keys. Being
 * Serializable, a pick can go into an Intent or Bundle.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

/**
 * A bank (ExchangeBanks) or a currency (ExchangeCurrents) to pick: its id, shown value and logo.
 */
public class SXTBankSelRespnose implements Serializable {
    private String id;
    private String value;
    private String logo_pic;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getLogo_pic() {
        return logo_pic;
    }

}
