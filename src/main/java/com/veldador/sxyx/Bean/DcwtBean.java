/*
 * Parses a page of entrustments with its own code and msg instead of extending BaseResponse. The
 * paging fields sit beside the list, and isHasmore tells the caller whether another page exists.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** One page of booking entrustments (订舱委托): ports, loading date, carrier, business type, boxes. */
public class DcwtBean {
    private int code;
    private String msg;
    /**
     * total, per_page and current_page are parsed but have no getters, so only hasmore exposes the
     * paging state.
     */
    private int total;
    private int per_page;
    private int current_page;
    private boolean hasmore;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Every field is kept as the string sent, dates included; nothing here parses or checks
         * them.
         */
        private String bnote_id;
        private String bnote_sport;
        private String bnote_eport;
        private String bnote_lportdate;
        private String bnote_shipcompany;
        private String bnote_busfeature;
        private String bnote_boxtype;
        private String createtime;

        public String getBnote_id() {
            return bnote_id;
        }

        public String getBnote_sport() {
            return bnote_sport;
        }

        public String getBnote_eport() {
            return bnote_eport;
        }

        public String getBnote_lportdate() {
            return bnote_lportdate;
        }

        public String getBnote_shipcompany() {
            return bnote_shipcompany;
        }

        public String getBnote_busfeature() {
            return bnote_busfeature;
        }

        public String getBnote_boxtype() {
            return bnote_boxtype;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
