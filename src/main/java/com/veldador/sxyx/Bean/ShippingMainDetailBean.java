/*
 * Models a nested record: a status code, a message and one DataBean payload, where DataBean
 * carries three integer totals and a list of BookinglistBean rows. Each level is a plain mutable
 * holder. A value goes in only through a setter and comes out through the matching getter, with no
 * checks, conversions or derived values in between. Int fields start at 0 and object fields at
 * null until set, so a reader must allow for null lists and strings.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * Top-level envelope. Because code is an int, a value that was never set reads as 0 and cannot be
 * told apart from an explicit 0.
 */
public class ShippingMainDetailBean {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built as new ShippingMainDetailBean.DataBean() with no outer
     * instance. The three totals are stored apart from bookinglist, and nothing here keeps
     * bookingsum equal to bookinglist.size(): three rows can sit beside a bookingsum of 0.
     */
    public static class DataBean {

        private int offersum;
        private int bookingsum;
        private int koffersum;
        /**
         * Null until setBookinglist is called. The getter returns this same list, so changes made
         * through it show here.
         */
        private List<BookinglistBean> bookinglist;

        public int getOffersum() {
            return offersum;
        }

        public void setOffersum(int offersum) {
            this.offersum = offersum;
        }

        public int getBookingsum() {
            return bookingsum;
        }

        public void setBookingsum(int bookingsum) {
            this.bookingsum = bookingsum;
        }

        public int getKoffersum() {
            return koffersum;
        }

        public void setKoffersum(int koffersum) {
            this.koffersum = koffersum;
        }

        public List<BookinglistBean> getBookinglist() {
            return bookinglist;
        }

        public void setBookinglist(List<BookinglistBean> bookinglist) {
            this.bookinglist = bookinglist;
        }

        /**
         * One row of bookinglist. Every field is text, dates included, so ordering rows by date
         * means parsing them first.
         */
        public static class BookinglistBean {

            private String id;
            /**
             * This row-level code is a String, separate from the envelope's int code. Its
             * accessors sit at the end of the class.
             */
            private String code;
            private String ucenterid;
            private String uname;
            private String type;
            private String riseport;
            private String goalport;
            /**
             * date and saildate are kept exactly as given, with no format check.
             */
            private String date;
            private String bontype;
            private String offertype;
            private String shippinghouse;
            private String saildate;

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

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getRiseport() {
                return riseport;
            }

            public void setRiseport(String riseport) {
                this.riseport = riseport;
            }

            public String getGoalport() {
                return goalport;
            }

            public void setGoalport(String goalport) {
                this.goalport = goalport;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getBontype() {
                return bontype;
            }

            public void setBontype(String bontype) {
                this.bontype = bontype;
            }

            public String getOffertype() {
                return offertype;
            }

            public void setOffertype(String offertype) {
                this.offertype = offertype;
            }

            public String getShippinghouse() {
                return shippinghouse;
            }

            public void setShippinghouse(String shippinghouse) {
                this.shippinghouse = shippinghouse;
            }

            public String getSaildate() {
                return saildate;
            }

            public void setSaildate(String saildate) {
                this.saildate = saildate;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
