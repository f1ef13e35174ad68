/*
 * Holds one paged list response: total, per_page, current_page, hasmore, a status code and
 * message, and a list of DataBean rows. Here per_page and current_page are Strings while total is
 * an int, so paging arithmetic needs a parse first. Rows are flat records of thirty-one String
 * fields with one accessor pair each and no checks or conversions. Unset values follow Java
 * defaults: 0 for total and code, false for hasmore, and null for the string fields, the list and
 * every row field.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ShippingListBean {

    /**
     * total is the only int counter; it reads 0 when unset.
     */
    private int total;
    /**
     * per_page and current_page are Strings, so computing an offset, for example current_page "2"
     * and per_page "10" giving (2 - 1) * 10 = 10, needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digits.
     */
    private String per_page;
    private String current_page;
    /**
     * hasmore is stored independently and is never derived from total or the page fields.
     */
    private boolean hasmore;
    /**
     * code and msg let a caller test status before reading data; an unset code reads 0.
     */
    private int code;
    private String msg;
    /**
     * setData keeps the given reference, and getData returns that same reference or null if none
     * was set.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPer_page() {
        return per_page;
    }

    public void setPer_page(String per_page) {
        this.per_page = per_page;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public boolean isHasmore() {
        return hasmore;
    }

    public void setHasmore(boolean hasmore) {
        this.hasmore = hasmore;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested row with thirty-one String fields, so amounts, dates and flags arrive as text
     * and any conversion is left to the caller.
     */
    public static class DataBean {

        private String id;
        private String ucenterid;
        private String riseport;
        private String riseportid;
        private String goalport;
        private String goalportid;
        private String shippinghouse;
        private String shippinghouseid;
        private String validitydate;
        private String saildate;
       /**
        * The boxmoney fields are text; uneven indentation here has no effect, and arithmetic on
        * them needs a parse that fails on null or non-numeric values.
        */
       private String boxmoney20;
      private String boxmoney40;
       private String boxmoney40HQ;
       private String boxmoney45;
        private String update;
        private String isdel;
        /**
         * ischeck is a String, so a null-safe text comparison is needed instead of a boolean test.
         */
        private String ischeck;
        private String offertype;
        private String isenquiry;
        private String date;
        private String enquiryid;
        private String enquiryuname;
        private String sailperiod;
        private String wharf;
        private String tranport;
        private String sailday;
        /**
         * startday and endday are separate strings; no ordering between them is enforced.
         */
        private String startday;
        private String endday;
        private String bz;
        private String name;
        /**
         * typecode is set and read like the other fields; nothing in this class restricts which
         * values it may hold.
         */
        private String typecode;

        /**
         * The typecode accessors come before the others; member order has no effect on behaviour.
         */
        public String getTypecode() {
            return typecode;
        }

        public void setTypecode(String typecode) {
            this.typecode = typecode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUcenterid() {
            return ucenterid;
        }

        public void setUcenterid(String ucenterid) {
            this.ucenterid = ucenterid;
        }

        public String getRiseport() {
            return riseport;
        }

        public void setRiseport(String riseport) {
            this.riseport = riseport;
        }

        public String getRiseportid() {
            return riseportid;
        }

        public void setRiseportid(String riseportid) {
            this.riseportid = riseportid;
        }

        public String getGoalport() {
            return goalport;
        }

        public void setGoalport(String goalport) {
            this.goalport = goalport;
        }

        public String getGoalportid() {
            return goalportid;
        }

        public void setGoalportid(String goalportid) {
            this.goalportid = goalportid;
        }

        public String getShippinghouse() {
            return shippinghouse;
        }

        public void setShippinghouse(String shippinghouse) {
            this.shippinghouse = shippinghouse;
        }

        public String getShippinghouseid() {
            return shippinghouseid;
        }

        public void setShippinghouseid(String shippinghouseid) {
            this.shippinghouseid = shippinghouseid;
        }

        public String getValiditydate() {
            return validitydate;
        }

        public void setValiditydate(String validitydate) {
            this.validitydate = validitydate;
        }

        public String getSaildate() {
            return saildate;
        }

        public void setSaildate(String saildate) {
            this.saildate = saildate;
        }

        public String getBoxmoney20() {
            return boxmoney20;
        }

        public void setBoxmoney20(String boxmoney20) {
            this.boxmoney20 = boxmoney20;
        }

        public String getBoxmoney40() {
            return boxmoney40;
        }

        public void setBoxmoney40(String boxmoney40) {
            this.boxmoney40 = boxmoney40;
        }

        public String getBoxmoney40HQ() {
            return boxmoney40HQ;
        }

        public void setBoxmoney40HQ(String boxmoney40HQ) {
            this.boxmoney40HQ = boxmoney40HQ;
        }

        public String getBoxmoney45() {
            return boxmoney45;
        }

        public void setBoxmoney45(String boxmoney45) {
            this.boxmoney45 = boxmoney45;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

        public String getIsdel() {
            return isdel;
        }

        public void setIsdel(String isdel) {
            this.isdel = isdel;
        }

        /**
         * Returns the raw String, which may be null when the field was never set.
         */
        public String getIscheck() {
            return ischeck;
        }

        public void setIscheck(String ischeck) {
            this.ischeck = ischeck;
        }

        public String getOffertype() {
            return offertype;
        }

        public void setOffertype(String offertype) {
            this.offertype = offertype;
        }

        public String getIsenquiry() {
            return isenquiry;
        }

        public void setIsenquiry(String isenquiry) {
            this.isenquiry = isenquiry;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getEnquiryid() {
            return enquiryid;
        }

        public void setEnquiryid(String enquiryid) {
            this.enquiryid = enquiryid;
        }

        public String getEnquiryuname() {
            return enquiryuname;
        }

        public void setEnquiryuname(String enquiryuname) {
            this.enquiryuname = enquiryuname;
        }

        public String getSailperiod() {
            return sailperiod;
        }

        public void setSailperiod(String sailperiod) {
            this.sailperiod = sailperiod;
        }

        public String getWharf() {
            return wharf;
        }

        public void setWharf(String wharf) {
            this.wharf = wharf;
        }

        public String getTranport() {
            return tranport;
        }

        public void setTranport(String tranport) {
            this.tranport = tranport;
        }

        public String getSailday() {
            return sailday;
        }

        public void setSailday(String sailday) {
            this.sailday = sailday;
        }

        public String getStartday() {
            return startday;
        }

        public void setStartday(String startday) {
            this.startday = startday;
        }

        public String getEndday() {
            return endday;
        }

        public void setEndday(String endday) {
            this.endday = endday;
        }

        public String getBz() {
            return bz;
        }

        public void setBz(String bz) {
            this.bz = bz;
        }

        /**
         * Last accessor pair; like the rest, it returns exactly what setName stored, or null.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
