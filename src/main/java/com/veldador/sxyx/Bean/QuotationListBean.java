/*
 * Holds a response made of an int code, a msg string and one DataBean. DataBean carries twenty-one
 * string fields plus offerlist, a list of OfferlistBean entries of eleven string fields each.
 * Every method is a plain getter or setter: nothing parses, validates or copies. Each getter
 * therefore returns the exact reference last set, or null if none. The id-suffixed fields sit
 * beside their name counterparts, and nothing ties each pair together.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class QuotationListBean {

     /**
      * A primitive int, so an unset code reads as 0 and cannot be told from a real 0.
      */
     private int code;
     /**
      * Null until setData runs; getData returns that same instance, so edits through it change
      * this bean.
      */
     private DataBean data;
     private String msg;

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
      * Static nested class, so it can be built and filled without an enclosing QuotationListBean.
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
          /**
           * validitydate, saildate, update, date and closeday are strings with no enforced format,
           * so comparing them as dates needs parsing, which can fail on empty or malformed values.
           */
          private String validitydate;
          private String saildate;
          private String bontype;
          private String update;
          /**
           * isdel, offertype and bontype are strings rather than booleans or enums, so any value a
           * setter receives is stored unchecked.
           */
          private String isdel;
          private String offertype;
          private String date;
          private String applyuname;
          private String applyuid;
          private String closeday;
          /**
           * country_na and country_en are independent fields; setting one does not update the
           * other.
           */
          private String country_na;
          private String country_en;
          /**
           * A single string kept apart from the structured offerlist below; nothing derives one
           * from the other.
           */
          private String detail;
          /**
           * Null until set. getOfferlist returns this same list, so adding or removing through it
           * changes the bean, and setOfferlist stores the caller's list reference without copying
           * it.
           */
          private List<OfferlistBean> offerlist;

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

          public List<OfferlistBean> getOfferlist() {
               return offerlist;
          }

          public void setOfferlist(List<OfferlistBean> offerlist) {
               this.offerlist = offerlist;
          }

          /**
           * Static nested inside DataBean; nine of its eleven field names, all but ismy and price,
           * also appear in PriceDetailBean.DataBean.
           */
          public static class OfferlistBean {

               private String wharf;
               private String tranport;
               /**
                * sailday, startday, endday and sailperiod are all strings, and no relation between
                * them is enforced, not even that startday precedes endday.
                */
               private String sailday;
               private String startday;
               private String endday;
               private String bz;
               private String bjtype;
               /**
                * ismy is a string flag whose values are not checked here.
                */
               private String ismy;
               /**
                * price is text, so arithmetic needs parsing first; Double.parseDouble throws on
                * null or an empty string, so callers must screen those out.
                */
               private String price;
               /**
                * This per-entry shippinghouse is separate from DataBean's own shippinghouse, so
                * the two can hold different values.
                */
               private String shippinghouse;
               private String sailperiod;

               public String getPrice() {
                    return price;
               }

               public void setPrice(String price) {
                    this.price = price;
               }

               public String getShippinghouse() {
                    return shippinghouse;
               }

               public void setShippinghouse(String shippinghouse) {
                    this.shippinghouse = shippinghouse;
               }

               public String getSailperiod() {
                    return sailperiod;
               }

               public void setSailperiod(String sailperiod) {
                    this.sailperiod = sailperiod;
               }

               public String getIsmy() {
                    return ismy;
               }

               public void setIsmy(String ismy) {
                    this.ismy = ismy;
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
}
