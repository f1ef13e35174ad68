/*
 * Models a price-detail record: an envelope of data, msg and code around one DataBean. DataBean
 * joins route, carrier, date and contact fields with three nested parts: a single MyofferBean, a
 * list of OfferlistBean entries and a list of ApplistBean entries. Per-size money values for the
 * 20, 40, 40HQ and 45 sizes recur across the three nested types, always as text. Every class is a
 * mutable holder whose setters store the argument as given and whose getters return the stored
 * reference. The caller therefore owns any parsing, null checks and copying.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * Same envelope shape as ShippingMainDetailBean, but the fields are declared as data, msg, code.
 * Declaration order has no effect on the accessors.
 */
public class ShippingPriceDetailBean {

    private DataBean data;
    private String msg;
    /**
     * Defaults to 0 when never set, the same value an explicit 0 would give.
     */
    private int code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Static nested payload holding one price record. Nothing links its fields to one another; for
     * instance, riseport and riseportid can be changed independently.
     */
    public static class DataBean {

        /**
         * Identifiers are strings, so equality checks must use equals rather than ==.
         */
        private String id;
        private String ucenterid;
        /**
         * Each port name travels with a separate id field. Both are plain strings, and neither is
         * derived from the other.
         */
        private String riseport;
        private String riseportid;
        private String goalport;
        private String goalportid;
        /**
         * shippinghouse and shippinghouseid follow the same name-plus-id pairing as the ports.
         */
        private String shippinghouse;
        private String shippinghouseid;
        /**
         * validitydate, saildate, update, date and closeday are all kept as text, and nothing here
         * parses or orders them. Comparing two dates means parsing first, because plain string
         * order matches time order only when both strings share one fixed-width format.
         */
        private String validitydate;
        private String saildate;
        private String update;
        /**
         * isdel is text rather than a boolean. A test on it compares strings, and a null value has
         * to be handled before calling equals on it.
         */
        private String isdel;
        private String offertype;
        /**
         * applyuid and applyuname form another id-and-name pair, each set independently.
         */
        private String applyuid;
        private String applyuname;
        private String bontype;
        private String date;
        private String detail;
        /**
         * country_na and country_en sit side by side, with no relation between them checked.
         */
        private String country_na;
        private String country_en;
        private String closeday;
        /**
         * tel, linkman and name are stored exactly as supplied, with no format check.
         */
        private String tel;
        private String linkman;
        private String name;
        /**
         * zdpay, zgpay and zgprice are ints while zdprice is a double. An int field keeps no
         * fraction, and any of the four reads 0 when unset.
         */
        private int zdpay;
        /**
         * Only zdprice can hold a fractional amount such as 12.5; its neighbour zgprice cannot.
         */
        private double zdprice;
        private int zgpay;
        private int zgprice;
        /**
         * Single nested object, null until setMyoffer runs.
         */
        private MyofferBean myoffer;
        /**
         * Both lists stay null until set, so a loop over getOfferlist() or getApplist() must check
         * for null first. An empty list and a missing list are different states.
         */
        private List<OfferlistBean> offerlist;
        private List<ApplistBean> applist;

        public String getId() {
            return id;
        }

        /**
         * Like every setter in this file, this stores the argument with no null, range or format
         * check.
         */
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

        public String getCountry_na() {
            return country_na;
        }

        public void setCountry_na(String country_na) {
            this.country_na = country_na;
        }

        public String getCountry_en() {
            return country_en;
        }

        public void setCountry_en(String country_en) {
            this.country_en = country_en;
        }

        public String getCloseday() {
            return closeday;
        }

        public void setCloseday(String closeday) {
            this.closeday = closeday;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getZdpay() {
            return zdpay;
        }

        /**
         * Accepts any int, negative values included.
         */
        public void setZdpay(int zdpay) {
            this.zdpay = zdpay;
        }

        public double getZdprice() {
            return zdprice;
        }

        public void setZdprice(double zdprice) {
            this.zdprice = zdprice;
        }

        public int getZgpay() {
            return zgpay;
        }

        public void setZgpay(int zgpay) {
            this.zgpay = zgpay;
        }

        public int getZgprice() {
            return zgprice;
        }

        /**
         * Takes an int. A caller holding a double must convert it first, and a cast truncates:
         * (int) 12.5 gives 12.
         */
        public void setZgprice(int zgprice) {
            this.zgprice = zgprice;
        }

        /**
         * Returns the stored MyofferBean itself, not a copy, so edits made by the caller change
         * this record.
         */
        public MyofferBean getMyoffer() {
            return myoffer;
        }

        public void setMyoffer(MyofferBean myoffer) {
            this.myoffer = myoffer;
        }

        public List<OfferlistBean> getOfferlist() {
            return offerlist;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getOfferlist().
         */
        public void setOfferlist(List<OfferlistBean> offerlist) {
            this.offerlist = offerlist;
        }

        public List<ApplistBean> getApplist() {
            return applist;
        }

        /**
         * Keeps the caller's list reference, in the same way as setOfferlist.
         */
        public void setApplist(List<ApplistBean> applist) {
            this.applist = applist;
        }

        /**
         * Per-size money figures held as text. For each of the 20, 40, 40HQ and 45 sizes there is
         * a boxmoney field and a maxboxmoney field, and no code here checks any ordering between
         * the two.
         */
        public static class MyofferBean {

            /**
             * Each member of a pair has its own setter, so either one can be null while the other
             * is set.
             */
            private String boxmoney20;
            private String maxboxmoney20;
            private String boxmoney40;
            private String maxboxmoney40;
            private String boxmoney40HQ;
            private String maxboxmoney40HQ;
            private String boxmoney45;
            private String maxboxmoney45;

            /**
             * Accessors appear in max-then-plain order for each size. Declaration order has no
             * effect on behaviour.
             */
            public String getMaxboxmoney20() {
                return maxboxmoney20;
            }

            public void setMaxboxmoney20(String maxboxmoney20) {
                this.maxboxmoney20 = maxboxmoney20;
            }

            public String getBoxmoney20() {
                return boxmoney20;
            }

            public void setBoxmoney20(String boxmoney20) {
                this.boxmoney20 = boxmoney20;
            }

            public String getMaxboxmoney40() {
                return maxboxmoney40;
            }

            public void setMaxboxmoney40(String maxboxmoney40) {
                this.maxboxmoney40 = maxboxmoney40;
            }

            public String getBoxmoney40() {
                return boxmoney40;
            }

            public void setBoxmoney40(String boxmoney40) {
                this.boxmoney40 = boxmoney40;
            }

            public String getMaxboxmoney40HQ() {
                return maxboxmoney40HQ;
            }

            public void setMaxboxmoney40HQ(String maxboxmoney40HQ) {
                this.maxboxmoney40HQ = maxboxmoney40HQ;
            }

            public String getBoxmoney40HQ() {
                return boxmoney40HQ;
            }

            public void setBoxmoney40HQ(String boxmoney40HQ) {
                this.boxmoney40HQ = boxmoney40HQ;
            }

            public String getMaxboxmoney45() {
                return maxboxmoney45;
            }

            public void setMaxboxmoney45(String maxboxmoney45) {
                this.maxboxmoney45 = maxboxmoney45;
            }

            public String getBoxmoney45() {
                return boxmoney45;
            }

            public void setBoxmoney45(String boxmoney45) {
                this.boxmoney45 = boxmoney45;
            }
        }

        /**
         * One entry of offerlist. It repeats the route, carrier and date fields of DataBean, so
         * each entry can be read on its own. Nothing here ties its riseportid or shippinghouseid
         * to the parent record's values.
         */
        public static class OfferlistBean {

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
             * The four boxmoney fields mirror the sizes in MyofferBean but have no maxboxmoney
             * partners.
             */
            private String boxmoney20;
            private String boxmoney40;
            private String boxmoney40HQ;
            private String boxmoney45;
            private String update;
            /**
             * isdel, ischeck and isenquiry are text flags. They are tested by string comparison
             * and may be null when unset.
             */
            private String isdel;
            private String ischeck;
            private String offertype;
            private String isenquiry;
            private String date;
            /**
             * enquiryid and enquiryuname are another separate id-and-name pair.
             */
            private String enquiryid;
            private String enquiryuname;
            private String name;
            /**
             * sailperiod, wharf, tranport, sailday, startday and endday are text with no format or
             * range check. In particular, startday and endday are never compared with each other.
             */
            private String sailperiod;
            private String wharf;
            private String tranport;
            private String sailday;
            private String startday;
            private String endday;
            /**
             * bz and bjtype are stored as text, like every other field of this class.
             */
            private String bz;
            private String bjtype;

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

            public String getBjtype() {
                return bjtype;
            }

            public void setBjtype(String bjtype) {
                this.bjtype = bjtype;
            }

            /**
             * The name accessors sit at the end although the field is declared earlier; placement
             * has no effect.
             */
            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Holds per-size max, min and avg values for the 20, 40, 40HQ and 45 sizes, all as text.
         * Nothing here computes them or checks that min does not exceed avg, or that avg does not
         * exceed max.
         */
        public static class ApplistBean {

            /**
             * Because the values are strings, ordering them without parsing goes wrong.
             * "1200".compareTo("950") is negative since '1' sorts before '9', even though 1200 is
             * the larger number.
             */
            private String max20;
            private String min20;
            private String avg20;
            private String max40;
            private String min40;
            private String avg40;
            private String max40HQ;
            private String min40HQ;
            private String avg40HQ;
            private String max45;
            private String min45;
            private String avg45;

            /**
             * Getters hand back the stored strings unchanged, or null when never set.
             */
            public String getMax20() {
                return max20;
            }

            public void setMax20(String max20) {
                this.max20 = max20;
            }

            public String getMin20() {
                return min20;
            }

            public void setMin20(String min20) {
                this.min20 = min20;
            }

            public String getAvg20() {
                return avg20;
            }

            public void setAvg20(String avg20) {
                this.avg20 = avg20;
            }

            public String getMax40() {
                return max40;
            }

            public void setMax40(String max40) {
                this.max40 = max40;
            }

            public String getMin40() {
                return min40;
            }

            public void setMin40(String min40) {
                this.min40 = min40;
            }

            public String getAvg40() {
                return avg40;
            }

            public void setAvg40(String avg40) {
                this.avg40 = avg40;
            }

            public String getMax40HQ() {
                return max40HQ;
            }

            public void setMax40HQ(String max40HQ) {
                this.max40HQ = max40HQ;
            }

            public String getMin40HQ() {
                return min40HQ;
            }

            public void setMin40HQ(String min40HQ) {
                this.min40HQ = min40HQ;
            }

            public String getAvg40HQ() {
                return avg40HQ;
            }

            public void setAvg40HQ(String avg40HQ) {
                this.avg40HQ = avg40HQ;
            }

            public String getMax45() {
                return max45;
            }

            public void setMax45(String max45) {
                this.max45 = max45;
            }

            public String getMin45() {
                return min45;
            }

            public void setMin45(String min45) {
                this.min45 = min45;
            }

            public String getAvg45() {
                return avg45;
            }

            public void setAvg45(String avg45) {
                this.avg45 = avg45;
            }
        }
    }
}
