/*
 * A Serializable holder for one cus_coop_type string, so it can be passed as an Intent extra or in
 * a Bundle.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;

public class CustomerChoiceResponse implements Serializable {
    private String cus_coop_type;

    public String getCus_coop_type() {
        return cus_coop_type;
    }

    public void setCus_coop_type(String cus_coop_type) {
        this.cus_coop_type = cus_coop_type;
    }

}
