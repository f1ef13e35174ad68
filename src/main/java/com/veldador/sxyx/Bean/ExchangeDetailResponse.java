/*
 * A response with one exchange record: launch and complete as longs, party, amount and bank
 * details as strings, a picture list, workflow steps of name and job, and assessor entries.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ExchangeDetailResponse extends BaseResponse{
    public ExchangeDetailInfo data;
    /**
     * This field hides BaseResponse.msg. Code that reads msg through a BaseResponse reference gets
     * the inherited field, not this one.
     */
    public String msg;
    public static class ExchangeDetailInfo{
        public long launch;
        public long complete;
        public String type;
        public String id;
        public String ucenterid;
        public String money;
        public String name;
        public String cus_name;
        public String apply_company;
        public List<String> pics;
        public String tel;
        public String number;
        public String yw_number;
        public String yw_applyuname;
        public String yw_state;
        public String bankname;
        public String bankadd;
        public String banknum;
        public String mtype;

        public List<SbWorkflow> workflow;
        public List<SbAssessor> assessor;

    }

    public static class SbWorkflow{
        public String name;
        public String job;
    }

    public static class SbAssessor{
        public String as_assessortime;
        public String as_state;
        public String as_op;
        public String as_role;
        /**
         * belong points back to an ExchangeDetailInfo, so assessor and detail types can nest
         * within each other.
         */
        public ExchangeDetailInfo belong;
    }

}
