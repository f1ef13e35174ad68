/*
 * Holds a response body that adds a message string and a list of ExchangeInfo records to
 * BaseResponse. Each record is a flat set of public fields, all strings except the two long values
 * complete and launch.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ExchangeResponse extends BaseResponse {
    public String msg;
    public List<ExchangeInfo> data;

    public static class ExchangeInfo {
        public String apply_company;
        public String bankname;
        public String banknum;
        public long complete;
        public String cus_name;
        public String id;
        public long launch;
        public String money;
        public String mtype;
        public String name;
        public String number;
        public String type;
        public String ucenterid;
        public String yw_applyuname;
        public String yw_number;
        public String yw_state;
    }
}
