/*
 * A response listing addresses, each split into province, city, area and remainder, with an id and
 * a string selection flag.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class AddressListResponse extends BaseResponse{
    public List<AddressInfo> data;
    public static class AddressInfo{
        public String is_select;
        public String address_province;
        public String address_city;
        public String address_area;
        public String address_others;
        public String address_id;
    }
}
