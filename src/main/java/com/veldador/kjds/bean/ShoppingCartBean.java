/*
 * Holds the cart reply: an int code, which the cart screen treats as success only at 200, and one
 * DataBean per line. Each DataBean mixes loaded values (scid, id, pid, title, pics, price, num,
 * stock, attrs) with check, a selection flag the screen toggles and restores by pid. DataBean
 * implements Serializable, so a list of lines can go where a Serializable is required.
 */
package com.veldador.kjds.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cart as the whole envelope: code, msg and one DataBean per cart line.
 */
public class ShoppingCartBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One cart line: scid is the line, id the goods, pid the chosen spec ("0" without specs).
     */
    public static class DataBean implements Serializable {
        private String scid;
        private String id;
        private String pid;
        private String title;
        private List<String> pics;
        /**
         * Price and num are strings; the cart parses both with Double.parseDouble to total the
         * checked lines, so non-numeric text there throws.
         */
        private String price;
        private String num;
        private String stock;
        private String attrs;
        /**
         * Java's default is false; the cart sets it from taps and select-all, and after a refresh
         * copies it back from saved state keyed by pid.
         */
        private boolean check;

        public String getScid() {
            return scid;
        }

        public void setScid(String scid) {
            this.scid = scid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getPics() {
            return pics;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getStock() {
            return stock;
        }

        public String getAttrs() {
            return attrs;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
