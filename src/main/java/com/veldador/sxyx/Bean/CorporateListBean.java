/*
 * Holds the parsed enterprise types; each DataBean pairs a numeric id with its label.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * The enterprise types to certify as (WebAPI.GETSUPPLYMESSTYPE): an id and its label.
 */
public class CorporateListBean extends BaseResponse {
    /**
     * Not initialised, so it is null when the answer has no data.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String type;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }
}
