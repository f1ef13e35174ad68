/*
 * Holds one currency choice: the shown name, the symbol and the type code, each as a separate
 * string. Because it is Serializable, a picked currency can go into an Intent or Bundle.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

/**
 * A currency as selectdata?type=getcurrency lists it: the shown name, its symbol and its type code.
 */
public class CurrencyType implements Serializable {
    private String cur_name;
    private String cur_sym;
    private String type;

    public String getCur_name() {
        return cur_name;
    }

    public String getCur_sym() {
        return cur_sym;
    }

    public String getType() {
        return type;
    }

}
