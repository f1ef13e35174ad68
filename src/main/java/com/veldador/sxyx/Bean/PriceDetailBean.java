/*
 * Holds a response made of an int code, a msg string and one DataBean record, where DataBean
 * carries thirty string fields behind plain getters and setters. No method computes or checks
 * anything: each getter returns the field as stored, null if never set, and each setter overwrites
 * it. Any parsing, defaulting or validation therefore falls to the code that reads the bean.
 * DataBean shares fourteen field names with QuotationListBean.DataBean. It also folds in nine of
 * the eleven fields of QuotationListBean's OfferlistBean (all but ismy and price), so the
 * per-entry values sit in one flat record rather than in a list.
 */
package com.veldador.sxyx.Bean;

public class PriceDetailBean {
     /**
      * A primitive int, so a bean whose code was never set reports 0 rather than null, and a
      * caller cannot tell an absent code from a real 0.
      */
     private int code;
     /**
      * Null until setData is called; getData hands back that same DataBean instance, so changes
      * made through it show in this bean.
      */
     private DataBean data;
     private String msg;

     public DataBean getData() {
          return data;
     }

     public void setData(DataBean data) {
          this.data = data;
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

     /**
      * Static nested class, so a DataBean can be created and filled on its own without an
      * enclosing PriceDetailBean.
      */
     public static class DataBean {
          private String id;
          private String ucenterid;
          /**
           * The id-suffixed fields sit beside their name counterparts (riseport/riseportid,
           * goalport/goalportid, shippinghouse/shippinghouseid). Nothing here keeps each pair in
           * step, so setting one leaves the other as it was.
           */
          private String riseport;
          private String riseportid;
          private String goalport;
          private String goalportid;
          private String shippinghouse;
          private String shippinghouseid;
          /**
           * validitydate, saildate, update and date are plain strings with no format check, so
           * comparing or sorting them as dates needs parsing by the reader, which can fail on
           * empty or malformed text.
           */
          private String validitydate;
          private String saildate;
          /**
           * The four boxmoney values are strings, not numbers, so arithmetic needs parsing first.
           * Double.parseDouble, for example, throws on both null and an empty string, so callers
           * must screen those out.
           */
          private String boxmoney20;
          private String boxmoney40;
          private String boxmoney40HQ;
          private String boxmoney45;
          private String update;
          /**
           * isdel, ischeck and isenquiry are strings rather than booleans, so this class does not
           * fix which values mean true or false and stores whatever a setter receives.
           */
          private String isdel;
          private String ischeck;
          private String offertype;
          private String isenquiry;
          private String date;
          private String enquiryid;
          private String enquiryuname;
          /**
           * wharf, tranport, sailday, startday, endday, bz, bjtype and sailperiod repeat names
           * found in QuotationListBean.DataBean.OfferlistBean, here flattened into the single
           * record beside the header fields; startday and endday carry no enforced order.
           */
          private String wharf;
          private String tranport;
          private String sailday;
          private String startday;
          private String endday;
          private String bz;
          private String bjtype;
          private String sailperiod;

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
     }
}
