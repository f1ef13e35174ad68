/*
 * Holds two strings, a company name and a coop name, each with a plain getter and setter, and no
 * logic; Serializable so instances can go through Java serialization.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

public class CompanyNameResponse implements Serializable {
    private String company_name;
    private String coop_name;

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCoop_name() {
        return coop_name;
    }

    public void setCoop_name(String coop_name) {
        this.coop_name = coop_name;
    }
}
