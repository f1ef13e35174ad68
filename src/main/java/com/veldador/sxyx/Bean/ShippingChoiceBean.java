/*
 * Holds one paged list of DataBean rows with total, per_page, current_page and hasmore, and,
 * unlike the neighbouring list beans, no code or msg fields. Each row carries ship_ fields next to
 * port and country fields, all as Strings, with one accessor pair per field and no checks or
 * conversions. Unset values follow Java defaults: 0 for the int counters, false for hasmore, null
 * for data and for every row field.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class ShippingChoiceBean {

    /**
     * Counters are plain ints that are never cross-checked against each other or against
     * data.size().
     */
    private int total;
    private int per_page;
    private int current_page;
    /**
     * hasmore is not derived from total and current_page; it holds only what was set.
     */
    private boolean hasmore;
    /**
     * null until setData runs; the stored list reference is returned unchanged.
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested row with twenty-one fields, every one a String, so numeric-looking values such
     * as port_count need parsing before use.
     */
    public static class DataBean {

        private String ship_id;
        private String ship_number;
        private String ship_shortname;
        private String ship_fullname;
        private String ship_ename;
        private String ship_remark;
        private String ship_web;
        private String ship_createdate;
        private String ship_uid;
        private String ship_account;
        private String ship_username;
        private String id;
        private String port_c_cod;
        private String port_e_cod;
        private String country_en;
        private String country_na;

        /**
         * These country accessors come before some field declarations; declaration order inside a
         * class has no effect on behaviour, so the fields declared below are ordinary members.
         */
        public String getCountry_en() {
            return country_en;
        }

        public void setCountry_en(String country_en) {
            this.country_en = country_en;
        }

        public String getCountry_na() {
            return country_na;
        }

        public void setCountry_na(String country_na) {
            this.country_na = country_na;
        }

        /**
         * Declared after the country accessors but used like every other field, each with its own
         * getter and setter further down.
         */
        private String port_count;
        private String port_code;
        /**
         * deleted_at is a String with no interpretation here; an unset row reports null.
         */
        private String deleted_at;
        private String portalias;
        private String code_pzx;

        public String getShip_id() {
            return ship_id;
        }

        public void setShip_id(String ship_id) {
            this.ship_id = ship_id;
        }

        public String getShip_number() {
            return ship_number;
        }

        public void setShip_number(String ship_number) {
            this.ship_number = ship_number;
        }

        public String getShip_shortname() {
            return ship_shortname;
        }

        public void setShip_shortname(String ship_shortname) {
            this.ship_shortname = ship_shortname;
        }

        public String getShip_fullname() {
            return ship_fullname;
        }

        public void setShip_fullname(String ship_fullname) {
            this.ship_fullname = ship_fullname;
        }

        public String getShip_ename() {
            return ship_ename;
        }

        public void setShip_ename(String ship_ename) {
            this.ship_ename = ship_ename;
        }

        public String getShip_remark() {
            return ship_remark;
        }

        public void setShip_remark(String ship_remark) {
            this.ship_remark = ship_remark;
        }

        public String getShip_web() {
            return ship_web;
        }

        public void setShip_web(String ship_web) {
            this.ship_web = ship_web;
        }

        public String getShip_createdate() {
            return ship_createdate;
        }

        public void setShip_createdate(String ship_createdate) {
            this.ship_createdate = ship_createdate;
        }

        public String getShip_uid() {
            return ship_uid;
        }

        public void setShip_uid(String ship_uid) {
            this.ship_uid = ship_uid;
        }

        public String getShip_account() {
            return ship_account;
        }

        public void setShip_account(String ship_account) {
            this.ship_account = ship_account;
        }

        public String getShip_username() {
            return ship_username;
        }

        public void setShip_username(String ship_username) {
            this.ship_username = ship_username;
        }

        /**
         * id and ship_id are separate fields with separate accessors; nothing here links or checks
         * them against each other.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPort_c_cod() {
            return port_c_cod;
        }

        public void setPort_c_cod(String port_c_cod) {
            this.port_c_cod = port_c_cod;
        }

        public String getPort_e_cod() {
            return port_e_cod;
        }

        public void setPort_e_cod(String port_e_cod) {
            this.port_e_cod = port_e_cod;
        }

        /**
         * Returns text, so any count arithmetic needs Integer.parseInt, which throws on null or
         * non-digits.
         */
        public String getPort_count() {
            return port_count;
        }

        public void setPort_count(String port_count) {
            this.port_count = port_count;
        }

        public String getPort_code() {
            return port_code;
        }

        public void setPort_code(String port_code) {
            this.port_code = port_code;
        }

        public String getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(String deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getPortalias() {
            return portalias;
        }

        public void setPortalias(String portalias) {
            this.portalias = portalias;
        }

        /**
         * Last accessor pair; like the rest, it stores and returns the value without change.
         */
        public String getCode_pzx() {
            return code_pzx;
        }

        public void setCode_pzx(String code_pzx) {
            this.code_pzx = code_pzx;
        }
    }
}
