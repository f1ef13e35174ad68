/*
 * Wraps one data object carrying two lists, list and listHistory, that share the HotListInfo row
 * type holding a classify_name.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class HotHistoryResponse extends BaseResponse{


    public static  class HotListInfo{
        public String classify_name;
    }

    public static class HotData{
        public List<HotListInfo> list;
        public List<HotListInfo> listHistory;
    }

    public HotData data;
}
