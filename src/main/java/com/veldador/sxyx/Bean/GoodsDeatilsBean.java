/*
 * Holds the points goods detail exactly as sent, with no setters. code is a string, not an int,
 * and every price, stock and the points balance are strings too, so any sum or comparison needs
 * parsing first. The spec values use GoodsDetailBean.AttrBean.SpecBean, so both classes must agree
 * on that shape.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/**
 * A points goods item with its specs ({code:"200", data:{...}, user:{integral}}): attr lists each
 * spec kind with its values, attr_price each combination (aids, the value ids joined by commas)
 * with its own id, price and stock.
 */
public class GoodsDeatilsBean {

    private String code;
    private String msg;
    private DataBean data;
    private UserBean user;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public UserBean getUser() {
        return user;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String price;
        private String original_price;
        private String stock;
        private String content;
        private String bz;
        /**
         * pics, attr and attr_price have no default, so each is null when absent.
         */
        private List<String> pics;
        private List<AttrBean> attr;
        private List<AttrPriceBean> attr_price;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public String getStock() {
            return stock;
        }

        public String getContent() {
            return content;
        }

        public String getBz() {
            return bz;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<AttrBean> getAttr() {
            return attr;
        }

        public List<AttrPriceBean> getAttr_price() {
            return attr_price;
        }
    }

    /** The points balance of the user asking. */
    public static class UserBean {
        /**
         * A string, so it can be compared with a price only after both are parsed.
         */
        private String integral;

        public String getIntegral() {
            return integral;
        }
    }

    public static class AttrBean {
        private String spec_kind;
        /**
         * The values are instances of another class's nested type,
         * GoodsDetailBean.AttrBean.SpecBean.
         */
        private List<GoodsDetailBean.AttrBean.SpecBean> spec;

        public String getSpec_kind() {
            return spec_kind;
        }

        public List<GoodsDetailBean.AttrBean.SpecBean> getSpec() {
            return spec;
        }
    }

    public static class AttrPriceBean {
        private String id;
        /**
         * One string, for example "3,7" for the values with ids 3 and 7; nothing here splits it.
         */
        private String aids;
        private String price;
        private String stock;

        public String getId() {
            return id;
        }

        public String getAids() {
            return aids;
        }

        public String getPrice() {
            return price;
        }

        public String getStock() {
            return stock;
        }
    }
}
