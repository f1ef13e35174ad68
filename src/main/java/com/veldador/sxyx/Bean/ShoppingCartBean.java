/*
 * Carries the lines of an order between screens: the outer class has no members of its own, and
 * each DataBean holds one goods line with its identifiers, title, picture list, price, quantity
 * and attribute text. DataBean is Serializable, so a list of lines can go into an Intent extra.
 * Every value is a String, including price and num.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;
import java.util.List;

/** Goods chosen for an order; a DataBean is one line, handed between screens in an Intent. */
public class ShoppingCartBean {

    /** One line: scid is the cart line ("" when bought at once), id the goods, pid the chosen spec ("0" without specs). */
    public static class DataBean implements Serializable {
        private String scid;
        private String id;
        private String pid;
        private String title;
        /**
         * The List placed here must itself be Serializable (ArrayList is), or writing the line
         * into an Intent throws NotSerializableException.
         */
        private List<String> pics;
        /**
         * price and num are text, so parse them before computing a line total.
         */
        private String price;
        private String num;
        private String attrs;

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

        public String getAttrs() {
            return attrs;
        }

        public void setAttrs(String attrs) {
            this.attrs = attrs;
        }
    }
}
