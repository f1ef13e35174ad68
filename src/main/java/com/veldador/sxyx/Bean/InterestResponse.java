/*
 * Holds interest options as a list of lists of InterestInfo, so each inner list is one group and
 * data.get(i).get(j) reaches one option.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class InterestResponse extends BaseResponse{


    public static class InterestInfo{

        public String domain_id;//3
        public String tag;//"产品"
        public String type_name;//": "废铜",
        public int type;//": 3,
        public int is_select;
        public int is_select_copy;
    }

    public List<List<InterestInfo>> data;
}
