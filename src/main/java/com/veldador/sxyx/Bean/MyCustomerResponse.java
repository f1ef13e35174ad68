/*
 * Holds customers grouped under titles: data lists CustomerGroup entries, each a title and a body
 * of CustomerInfo rows.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class MyCustomerResponse extends BaseResponse{

    public static class  CustomerInfo {
        /**
         * Fixed value -1 kept for the type field, set apart from ordinary type values.
         */
        public static final int TYPE_TITLE = -1;

        public String cus_id;
        public String cus_name;
        public String cus_full_name;
        public String mobile;

        public int type;
        public String character;

        public boolean isSelect;

        /**
         * Ends with a newline so a printed list shows each customer on its own line; cus_name and
         * isSelect are left out.
         */
        @Override
        public String toString() {
            return "CustomerInfo{" +
                    "cus_id=" + cus_id +
                    ", cus_full_name=" + cus_full_name +
                    ", mobile=" + mobile +
                    ", type=" + type +
                    ", character=" + character +
                    "}\n";
        }
    }

    public static class CustomerGroup{
        public String title;
        public List<CustomerInfo> body;
    }

    public List<CustomerGroup> data;
}
