/*
 * Read-only holder for one business-type choice, with getters and no setters. Because it is
 * Serializable, a picked entry can be put into an Intent or Bundle.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

/**
 * A business type as selectdata?type=getbusiness lists it: the shown name and its type code.
 */
public class BusinessType implements Serializable {
    private String my_name;
    private String type;

    public String getMy_name() {
        return my_name;
    }

    public String getType() {
        return type;
    }

}
