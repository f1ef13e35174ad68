/*
 * A response with one customer's detail: identity, contact and status strings, a list of file
 * names, and a list of linkmen, each with id, name and phone.
 */
package com.veldador.sxyx.Bean;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailResponse extends BaseResponse{
    public CustomerDetailInfo data;

    public static class Linkman{
        public String cusl_id;
        public String cusl_name;
        public String cusl_tel;
    }

    public static class CustomerDetailInfo{
        public String cus_class;
        public String cus_id;
        public String cus_full_name;
        public String cus_head_pic;
        public String cus_coop_type;
        public String cus_tel;
        public String cus_country;
        public String cus_source;
        /**
         * Typed as ArrayList rather than List, so assigning another List type requires a
         * conversion.
         */
        public ArrayList<String> cus_file_name;
        public String cus_photo;
        public String cus_status;
        public String cus_final;
        public String cus_finalmonth;
        public String cus_finalday;
        public String cus_cards;
        public String cooperate_time;
        public List<Linkman> linkman;
    }

}
