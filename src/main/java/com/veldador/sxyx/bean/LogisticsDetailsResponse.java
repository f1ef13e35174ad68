/*
 * The whole order detail sits in data as one DetailInfo whose public String fields are read
 * directly. Every value is held as text, including weights, volumes, counts and dates, so screens
 * format or parse them themselves.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.BaseResponse;

/**
 * A logistics (shipping) order: its status step, ports, booking and bill of lading numbers, dates
 * and the salesman in charge.
 */
public class LogisticsDetailsResponse extends BaseResponse {
    /**
     * All fields hang from this one object; nothing is split into nested parts, and it stays null
     * unless the parsed answer filled it.
     */
    public DetailInfo data;

    public static class DetailInfo {
        public String status;
        public String sale_tel;
        public String bnote_billnum;
        public String bnote_boxtype;
        public String bnote_cus;
        public String bnote_delinum;
        public String bnote_ecountry;
        public String bnote_eport;
        public String bnote_floaddate;
        public String bnote_fportdate;
        /**
         * Weight, like volume further down, is text here, so any arithmetic needs a parse first.
         */
        public String bnote_gweight;
        public String bnote_lportdate;
        public String bnote_notice;
        public String bnote_ordernumber;
        public String bnote_pnumber;
        public String bnote_rdate;
        public String bnote_rloaddate;
        public String bnote_saildate;
        public String bnote_salesman;
        public String bnote_salesmanid;
        public String bnote_senddate;
        public String bnote_shipcompany;
        public String bnote_sport;
        public String bnote_transportstyle;
        public String bnote_volume;
        public String bnote_arktype;
        public String bnote_sealingnum;
        public String bonte_boxnumber;
        public String bonte_licensenumber;
    }
}
