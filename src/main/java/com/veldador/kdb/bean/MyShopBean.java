/*
 * Wraps the data list of shops. Each entry exposes its id, nickname, today's money and order count
 * as strings, and a current-shop flag as an int.
 */
package com.veldador.kdb.bean;

import java.util.List;

/** The shops a user has added, with today's figures and which one is current. */
public class MyShopBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String shop_uid_nickname;
        private String today_order_money;
        private String today_order_num;
        /**
         * An int flag, presumably 1 for the current shop. It defaults to 0 when absent.
         */
        private int is_cur_shop;

        public String getId() {
            return id;
        }

        public String getShop_uid_nickname() {
            return shop_uid_nickname;
        }

        public String getToday_order_money() {
            return today_order_money;
        }

        public String getToday_order_num() {
            return today_order_num;
        }

        public int getIs_cur_shop() {
            return is_cur_shop;
        }
    }
}
