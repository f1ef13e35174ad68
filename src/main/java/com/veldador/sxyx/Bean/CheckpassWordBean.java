/*
 * Holds two string flags, has_password and has_status, set and read through plain accessors. Their
 * values are not interpreted here.
 */
package com.veldador.sxyx.Bean;

public class CheckpassWordBean {

    private String has_password;
    private String has_status;

    public String getHas_password() {
        return has_password;
    }

    public void setHas_password(String has_password) {
        this.has_password = has_password;
    }

    public String getHas_status() {
        return has_status;
    }

    public void setHas_status(String has_status) {
        this.has_status = has_status;
    }
}
