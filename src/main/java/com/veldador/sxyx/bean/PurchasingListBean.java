/*
 * Maps a paged list reply whose data wraps hasmore, total and one page of request rows. Each row
 * also carries a check flag that lives only on the phone: the selection UI sets it through
 * setCheck(), and it is never read from or written to JSON. Callers use isHasmore() to decide
 * whether to ask for the next page.
 */
package com.veldador.sxyx.bean;

import java.util.List;

/**
 * A page of purchasing requests (to quote on, or quoted) with the paging state.
 */
public class PurchasingListBean {
    /**
     * No getter exposes code or msg; a missing code stays 0.
     */
    private int code;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * Named DataBeanX because the row class inside it is already DataBean; both classes wrap a
     * field called data.
     */
    public static class DataBeanX {
        private boolean hasmore;
        /**
         * Read from the reply, but no getter exposes it here.
         */
        private int total;
        /**
         * Holds one page only, and is null when the key is missing.
         */
        private List<DataBean> data;

        public boolean isHasmore() {
            return hasmore;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Every field arrives as a string except is_look and is_roof, which are ints and become 0
         * when their keys are absent.
         */
        public static class DataBean {
            private String id;
            private String name;
            private String add_date;
            private String remain_time;
            private String list_phone;
            private String off_count;
            private String all_buymoney;
            private String buy_price;
            private String temp_order_id;
            private String my_buyer_id;
            private String my_buyer_name;
            private String my_supplier_id;
            private String my_supplier_name;
            private String my_buyprice_id;
            private int is_look;
            private int is_roof;
            private AddUserinfoBean add_userinfo;
            /** Chosen in the selection list (kept on the phone). */
            private transient boolean check;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAdd_date() {
                return add_date;
            }

            public String getRemain_time() {
                return remain_time;
            }

            public String getList_phone() {
                return list_phone;
            }

            public String getOff_count() {
                return off_count;
            }

            public String getAll_buymoney() {
                return all_buymoney;
            }

            public String getBuy_price() {
                return buy_price;
            }

            public String getTemp_order_id() {
                return temp_order_id;
            }

            public String getMy_buyer_id() {
                return my_buyer_id;
            }

            public String getMy_buyer_name() {
                return my_buyer_name;
            }

            public String getMy_supplier_id() {
                return my_supplier_id;
            }

            public String getMy_supplier_name() {
                return my_supplier_name;
            }

            public String getMy_buyprice_id() {
                return my_buyprice_id;
            }

            public int getIs_look() {
                return is_look;
            }

            public int getIs_roof() {
                return is_roof;
            }

            public AddUserinfoBean getAdd_userinfo() {
                return add_userinfo;
            }

            public boolean isCheck() {
                return check;
            }

            /**
             * Because check is transient, Gson skips it, so every freshly parsed row starts
             * unchecked and a refetch drops earlier choices; set it on the rows the adapter
             * actually holds.
             */
            public void setCheck(boolean check) {
                this.check = check;
            }

        /**
         * Nested inside the row class DataBean, which makes its full name
         * DataBeanX.DataBean.AddUserinfoBean.
         */
        public static class AddUserinfoBean {
            private String u_id;
            private String u_truename;
            private String u_tel;

            public String getU_id() {
                return u_id;
            }

            public String getU_truename() {
                return u_truename;
            }

            public String getU_tel() {
                return u_tel;
            }
        }
        }
    }
}
