/*
 * An address record with getters only, so every value comes from deserialization. Because it is
 * Serializable, it can be put whole into an Intent extra or a Bundle.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;

/**
 * A delivery address of the points shop: region codes with their names, the street address, the
 * consignee and phone; isdefault 1 marks the default one.
 */
public class AddressBean implements Serializable {

    private String id;
    private String consignee;
    private String phone;
    /**
     * province, city and town hold region codes, while the matching _name fields hold the names to
     * show. Both sets come from the same data and are read separately.
     */
    private String province;
    private String city;
    private String town;
    private String province_name;
    private String city_name;
    private String town_name;
    private String address;
    /**
     * An int flag, not a boolean; it stays 0 if it is never filled.
     */
    private int isdefault;

    public String getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTown() {
        return town;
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

    public int getIsdefault() {
        return isdefault;
    }
}
