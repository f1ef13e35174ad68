/*
 * Holds one paged list response: paging counters, a status code and message, and a list of nested
 * DataBean rows. Each row is a flat record of mostly string fields with a few ints and one
 * boolean. Nothing in the class validates, parses or derives values, and each accessor reads or
 * writes exactly one field. Until a setter or population step runs, the ints read 0, the boolean
 * reads false and references such as msg and data read null, so callers must handle a null data
 * list as well as an empty one.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ShippingBaojiaListBean {

    /**
     * total, per_page and current_page are independent ints with no consistency check, so code
     * elsewhere must not assume that current_page times per_page stays within total.
     */
    private int total;
    private int per_page;
    private int current_page;
    /**
     * hasmore is stored, not computed from the counters; with total 25, per_page 10 and
     * current_page 3 it still reports whatever value was set, possibly true.
     */
    private boolean hasmore;
    /**
     * code and msg sit beside the payload, so a caller can test status before reading data; an
     * unset code reads 0 and cannot be told apart from an explicit 0.
     */
    private int code;
    private String msg;
    /**
     * setData keeps the given reference and getData returns that same reference, so changes made
     * through either side show in both.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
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
     * Static nested row type, so rows can be created without an enclosing list instance; amounts
     * and dates stay strings here, and any numeric or date parsing is left to the caller.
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
         * The four boxmoney fields are Strings, so an absent value is null, and a value such as
         * "1200" must be parsed before arithmetic; parsing null or non-numeric text throws
         * NumberFormatException.
         */
        private String boxmoney20;
        private String boxmoney40;
        private String boxmoney40HQ;
        private String boxmoney45;
        private String update;
        private String isdel;
        private String offertype;
        private String applyuid;
        private String applyuname;
        private String bontype;
        private String date;
        private String detail;
        private String name;
        /**
         * offersum and isread are the only int values in the row, so an unset one reads 0 rather
         * than null and is indistinguishable from a real 0.
         */
        private int offersum;
        private int isread;
        /**
         * bdmyoffer, bdalloffer and yxoffersum are Strings even though offersum is an int, so
         * comparing them with offersum needs a parse first.
         */
        private String bdmyoffer;
        private String bdalloffer;
        private String yxoffersum;
        /**
         * The only boolean in the row; it defaults to false and can be changed without touching
         * any other field.
         */
        private boolean isCheck;

        /**
         * The accessor pair is isCheck()/setCheck(), so tools that map by accessor name see a
         * property called check, not isCheck.
         */
        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getBdmyoffer() {
            return bdmyoffer;
        }

        public void setBdmyoffer(String bdmyoffer) {
            this.bdmyoffer = bdmyoffer;
        }

        public String getBdalloffer() {
            return bdalloffer;
        }

        public void setBdalloffer(String bdalloffer) {
            this.bdalloffer = bdalloffer;
        }

        public String getYxoffersum() {
            return yxoffersum;
        }

        public void setYxoffersum(String yxoffersum) {
            this.yxoffersum = yxoffersum;
        }

        /**
         * Returns 0 when nothing has set isread, because int fields have no null state.
         */
        public int getIsread() {
            return isread;
        }

        public void setIsread(int isread) {
            this.isread = isread;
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

        /**
         * isdel is kept as a String, so testing it means comparing text, and a missing value is
         * null rather than a default flag.
         */
        public String getIsdel() {
            return isdel;
        }

        public void setIsdel(String isdel) {
            this.isdel = isdel;
        }

        public String getOffertype() {
            return offertype;
        }

        public void setOffertype(String offertype) {
            this.offertype = offertype;
        }

        public String getApplyuid() {
            return applyuid;
        }

        public void setApplyuid(String applyuid) {
            this.applyuid = applyuid;
        }

        public String getApplyuname() {
            return applyuname;
        }

        public void setApplyuname(String applyuname) {
            this.applyuname = applyuname;
        }

        public String getBontype() {
            return bontype;
        }

        public void setBontype(String bontype) {
            this.bontype = bontype;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Like isread, returns 0 until set; a count taken from here cannot signal that the value
         * was absent.
         */
        public int getOffersum() {
            return offersum;
        }

        public void setOffersum(int offersum) {
            this.offersum = offersum;
        }
    }
}
