/*
 * A plain holder for a money amount and a ucenterid, both strings, set and read through accessors
 * without checks.
 */
package com.veldador.sxyx.Bean;

public class BalanceBean {

    private String money;
    private String ucenterid;

    public String getUcenterid() {
        return ucenterid;
    }

    public void setUcenterid(String ucenterid) {
        this.ucenterid = ucenterid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
