/*
 * Maps one product_list page as a list of product rows. The list is null when the reply has no
 * data. Each row keeps its id, image, name, hscode and tax rate as strings.
 */
package com.veldador.sxt.bean;

import java.util.List;

/**
 * A page of the user's products (product_list).
 */
public class Prepare1Response {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String img;
        private String name;
        private String hscode;
        /**
         * Kept as text as sent, so a caller that needs a number must parse it.
         */
        private String tax_rate;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getHscode() {
            return hscode;
        }

        public String getTax_rate() {
            return tax_rate;
        }

    }

}
