/*
 * Read-only record of one address, with private string fields and getters only. No setter or
 * constructor fills them, so they are set by reflection, as a JSON mapper does, and are null
 * otherwise. Being Serializable, it can travel in an Intent or Bundle.
 */
package com.veldador.kjds.bean;

import java.io.Serializable;

/**
 * A delivery address of the shop user; isdefault "1" marks the default one.
 */
public class AddressBean implements Serializable {
    private String id;
    private String consignee;
    private String phone;
    private String province_name;
    private String city_name;
    private String town_name;
    private String address;
    /**
     * A flag held as text, so it is compared as a string, not a boolean.
     */
    private String isdefault;

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getTown_name() {
        return town_name;
    }

    public String getAddress() {
        return address;
    }

    public String getIsdefault() {
        return isdefault;
    }
}
