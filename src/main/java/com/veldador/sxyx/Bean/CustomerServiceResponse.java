/*
 * A response listing service entries, each with a type name, an action type and string, an image
 * url and a user id.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class CustomerServiceResponse extends BaseResponse{
    public List<CustomerServiceInfo> data;

    public static class CustomerServiceInfo{
        public String type_name;
        public String action_type;
        public String action_str;
        public String image_url;
        public String user_id;
        /**
         * num starts as an empty string, not null.
         */
        public String num = "";
    }

}
