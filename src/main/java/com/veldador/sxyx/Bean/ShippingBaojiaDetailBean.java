/*
 * Wraps one detail answer: an int code and msg at the top, and data holding the enquiry. DataBean
 * gives the route (ports with their ids), the shipping line, dates and a box price for each
 * container size. It also holds the caller's own offer in myoffer and the offers made in
 * offerlist. OfferlistBean repeats most of DataBean's fields for each offer, while MyofferBean
 * keeps only the line, sail date and box prices. Apart from code, every value is a read-only
 * String here.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * One enquiry (or, for the quote editor, one quote) as the detail endpoints send it: the route, the
 * box types asked for, the caller's own offer on it (myoffer, null while there is none) and the
 * offers made on it.
 */
public class ShippingBaojiaDetailBean {
    /**
     * An int here, while JfenBean and others keep code as a String, so compare it as a number.
     */
    private int code;
    private String msg;
    /**
     * Null when the answer has no data object, so check it before reading any field.
     */
    private DataBean data;

    /**
     * Returns 0 when the answer had no code, since int fields start at 0.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Ports and the shipping line each come as a name plus a separate id field, such as
         * riseport with riseportid. Nothing here checks that a name matches its id.
         */
        private String riseport;
        private String riseportid;
        private String goalport;
        private String goalportid;
        private String shippinghouse;
        private String shippinghouseid;
        /**
         * Dates such as validitydate, saildate, startday, endday and closeday are Strings in
         * whatever format the answer uses, so parse them before comparing.
         */
        private String validitydate;
        private String saildate;
        /**
         * One price per container size, each a String that may be null. Parse a price before any
         * arithmetic or comparison.
         */
        private String boxmoney20;
        private String boxmoney40;
        private String boxmoney40HQ;
        private String boxmoney45;
        private String offertype;
        private String date;
        private String sailperiod;
        private String wharf;
        private String tranport;
        private String sailday;
        private String startday;
        private String endday;
        private String bz;
        private String bjtype;
        private String bontype;
        private String applyuname;
        private String enquiryuname;
        private String closeday;
        private String country_na;
        /**
         * Test this for null before reading its prices, or the getter call throws
         * NullPointerException.
         */
        private MyofferBean myoffer;
        /**
         * Stays null until set, so check it before iterating. The order is the one the list was
         * filled in.
         */
        private List<OfferlistBean> offerlist;

        /**
         * The getters return fields exactly as stored. None trims, parses or defaults a value, so
         * a null passes straight to the caller.
         */
        public String getId() {
            return id;
        }

        public String getRiseport() {
            return riseport;
        }

        public String getRiseportid() {
            return riseportid;
        }

        public String getGoalport() {
            return goalport;
        }

        public String getGoalportid() {
            return goalportid;
        }

        public String getShippinghouse() {
            return shippinghouse;
        }

        public String getShippinghouseid() {
            return shippinghouseid;
        }

        public String getValiditydate() {
            return validitydate;
        }

        public String getSaildate() {
            return saildate;
        }

        public String getBoxmoney20() {
            return boxmoney20;
        }

        public String getBoxmoney40() {
            return boxmoney40;
        }

        public String getBoxmoney40HQ() {
            return boxmoney40HQ;
        }

        public String getBoxmoney45() {
            return boxmoney45;
        }

        public String getOffertype() {
            return offertype;
        }

        public String getDate() {
            return date;
        }

        public String getSailperiod() {
            return sailperiod;
        }

        public String getWharf() {
            return wharf;
        }

        public String getTranport() {
            return tranport;
        }

        public String getSailday() {
            return sailday;
        }

        public String getStartday() {
            return startday;
        }

        public String getEndday() {
            return endday;
        }

        public String getBz() {
            return bz;
        }

        public String getBjtype() {
            return bjtype;
        }

        public String getBontype() {
            return bontype;
        }

        public String getApplyuname() {
            return applyuname;
        }

        public String getEnquiryuname() {
            return enquiryuname;
        }

        public String getCloseday() {
            return closeday;
        }

        public String getCountry_na() {
            return country_na;
        }

        public MyofferBean getMyoffer() {
            return myoffer;
        }

        /**
         * Returns the stored list itself, not a copy, so sorting or filtering it in place changes
         * this bean's list too.
         */
        public List<OfferlistBean> getOfferlist() {
            return offerlist;
        }

        /** The caller's own offer on the enquiry. */
        public static class MyofferBean {
            /**
             * The line comes as both a name and an id, as in DataBean, and nothing links the two
             * here.
             */
            private String shippinghouse;
            private String shippinghouseid;
            private String saildate;
            private String boxmoney20;
            private String boxmoney40;
            private String boxmoney40HQ;
            private String boxmoney45;

            public String getShippinghouse() {
                return shippinghouse;
            }

            public String getShippinghouseid() {
                return shippinghouseid;
            }

            public String getSaildate() {
                return saildate;
            }

            public String getBoxmoney20() {
                return boxmoney20;
            }

            public String getBoxmoney40() {
                return boxmoney40;
            }

            public String getBoxmoney40HQ() {
                return boxmoney40HQ;
            }

            public String getBoxmoney45() {
                return boxmoney45;
            }
        }

        /** One offer made on the enquiry. */
        public static class OfferlistBean {
            /**
             * The offer's own id field, read separately from the enquiry's DataBean.getId().
             */
            private String id;
            private String riseport;
            private String riseportid;
            private String goalport;
            private String goalportid;
            private String shippinghouse;
            private String shippinghouseid;
            private String validitydate;
            private String saildate;
            /**
             * The same four box sizes as DataBean, so an offer's price for each size is read with
             * the same-named getter as the enquiry's.
             */
            private String boxmoney20;
            private String boxmoney40;
            private String boxmoney40HQ;
            private String boxmoney45;
            private String offertype;
            private String date;
            private String sailperiod;
            private String wharf;
            private String tranport;
            private String sailday;
            private String startday;
            private String endday;
            private String bz;
            private String bjtype;

            public String getId() {
                return id;
            }

            public String getRiseport() {
                return riseport;
            }

            public String getRiseportid() {
                return riseportid;
            }

            public String getGoalport() {
                return goalport;
            }

            public String getGoalportid() {
                return goalportid;
            }

            public String getShippinghouse() {
                return shippinghouse;
            }

            public String getShippinghouseid() {
                return shippinghouseid;
            }

            public String getValiditydate() {
                return validitydate;
            }

            public String getSaildate() {
                return saildate;
            }

            public String getBoxmoney20() {
                return boxmoney20;
            }

            public String getBoxmoney40() {
                return boxmoney40;
            }

            public String getBoxmoney40HQ() {
                return boxmoney40HQ;
            }

            public String getBoxmoney45() {
                return boxmoney45;
            }

            public String getOffertype() {
                return offertype;
            }

            public String getDate() {
                return date;
            }

            public String getSailperiod() {
                return sailperiod;
            }

            public String getWharf() {
                return wharf;
            }

            public String getTranport() {
                return tranport;
            }

            public String getSailday() {
                return sailday;
            }

            public String getStartday() {
                return startday;
            }

            public String getEndday() {
                return endday;
            }

            public String getBz() {
                return bz;
            }

            public String getBjtype() {
                return bjtype;
            }
        }
    }
}
