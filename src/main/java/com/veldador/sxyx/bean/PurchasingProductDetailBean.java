/*
 * Maps the reply for one product: data is a single object of string fields plus a list of
 * pictures, and Gson fills it field by field through matching names.
 */
package com.veldador.sxyx.bean;

import java.util.List;

/**
 * One product: its name, price, class, packing, material and the supplier that published it.
 */
public class PurchasingProductDetailBean {
    private int code;
    private String msg;
    /**
     * Null when the reply carries no data object; getData() passes that null on.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * price, box_quantity and weight are strings; convert them before any arithmetic, and
         * expect the parse to fail on empty or non-numeric text.
         */
        private String price;
        private String class_name;
        private String box_quantity;
        private String unit;
        private String weight;
        private String material;
        private String color;
        private String size;
        private String create_time;
        private String modify_time;
        private String create_name;
        private String supplier_head;
        /**
         * Picture addresses; an absent key leaves this null rather than empty.
         */
        private List<String> true_pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getBox_quantity() {
            return box_quantity;
        }

        public String getUnit() {
            return unit;
        }

        public String getWeight() {
            return weight;
        }

        public String getMaterial() {
            return material;
        }

        public String getColor() {
            return color;
        }

        public String getSize() {
            return size;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getModify_time() {
            return modify_time;
        }

        public String getCreate_name() {
            return create_name;
        }

        public String getSupplier_head() {
            return supplier_head;
        }

        public List<String> getTrue_pic() {
            return true_pic;
        }
    }
}
