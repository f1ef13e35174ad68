/*
 * Maps, through Gson, the server's reply for one purchasing request after the user has quoted: a
 * code and msg, then data holding the request with the user's own quote fields (myself) and the
 * list of other quotes (other_price). Gson fills the private fields by name and there are no
 * setters, so every Java field name must stay equal to its JSON key. A key the reply lacks leaves
 * its field null, or 0 for code. Callers go from getData() to getMyself() or getOther_price(), and
 * they must parse the numeric-looking strings themselves.
 */
package com.veldador.sxyx.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * My quote on a purchasing request (myself, empty id when none) with the other quotes (other_price).
 */
public class PurchasingDetailAfterBean {
    /**
     * Gson reads code and msg, but no getter exposes them here; code stays 0 when the key is
     * missing.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply has no data object, so callers check it before calling getMyself().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MyselfBean myself;
        /**
         * Null, not empty, when the key is absent, so check it before iterating.
         */
        private List<OtherPriceBean> other_price;

        public MyselfBean getMyself() {
            return myself;
        }

        public List<OtherPriceBean> getOther_price() {
            return other_price;
        }

        /**
         * Every value, counts and prices included, stays the raw JSON string; quantity,
         * box_quantity, total_quantity, all_count and the price fields hold no numbers until a
         * caller parses them, and empty or non-numeric text makes that parse fail.
         */
        public static class MyselfBean {
            private String id;
            private String name;
            private String description;
            private String class_name;
            private String add_date;
            private String remain_time;
            private String closing_date;
            private String xunjia_type;
            private String temp_order_id;
            private String buyer;
            private String buyer_id;
            private String supplier;
            private String supplier_id;
            private String pro_number;
            private String color;
            private String material;
            private String size;
            private String unit;
            /**
             * package is a Java keyword, so the field is named packageX and the annotation maps it
             * back to the JSON key.
             */
            @SerializedName("package")
            private String packageX;
            private String quantity;
            private String box_quantity;
            private String total_quantity;
            private String all_count;
            private String buy_price;
            private String look_price;
            private String pluspl;
            private String minuspl;
            private String is_baojia;
            /**
             * A single string here, while PurchasingDetailBean declares img as a list of strings;
             * Gson cannot read a JSON array into this field, so the two beans are not
             * interchangeable for the same reply.
             */
            private String img;
            private AddUserinfoBean add_userinfo;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getAdd_date() {
                return add_date;
            }

            public String getRemain_time() {
                return remain_time;
            }

            public String getClosing_date() {
                return closing_date;
            }

            public String getXunjia_type() {
                return xunjia_type;
            }

            public String getTemp_order_id() {
                return temp_order_id;
            }

            public String getBuyer() {
                return buyer;
            }

            public String getBuyer_id() {
                return buyer_id;
            }

            public String getSupplier() {
                return supplier;
            }

            public String getSupplier_id() {
                return supplier_id;
            }

            public String getPro_number() {
                return pro_number;
            }

            public String getColor() {
                return color;
            }

            public String getMaterial() {
                return material;
            }

            public String getSize() {
                return size;
            }

            public String getUnit() {
                return unit;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getBox_quantity() {
                return box_quantity;
            }

            public String getTotal_quantity() {
                return total_quantity;
            }

            public String getAll_count() {
                return all_count;
            }

            public String getBuy_price() {
                return buy_price;
            }

            public String getLook_price() {
                return look_price;
            }

            public String getPluspl() {
                return pluspl;
            }

            public String getMinuspl() {
                return minuspl;
            }

            public String getIs_baojia() {
                return is_baojia;
            }

            public String getImg() {
                return img;
            }

            public AddUserinfoBean getAdd_userinfo() {
                return add_userinfo;
            }

        /**
         * Declared inside MyselfBean, as the brace order shows, so its full name is
         * DataBean.MyselfBean.AddUserinfoBean; it is a separate type from the same-named classes
         * in the other beans.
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

        /**
         * Holds only the quote fields of another entry, with no images or user info; as in
         * MyselfBean, prices and counts arrive as strings.
         */
        public static class OtherPriceBean {
            private String id;
            private String buyer;
            private String buy_price;
            private String all_count;
            private String description;
            private String look_price;
            private String pluspl;
            private String minuspl;

            public String getId() {
                return id;
            }

            public String getBuyer() {
                return buyer;
            }

            public String getBuy_price() {
                return buy_price;
            }

            public String getAll_count() {
                return all_count;
            }

            public String getDescription() {
                return description;
            }

            public String getLook_price() {
                return look_price;
            }

            public String getPluspl() {
                return pluspl;
            }

            public String getMinuspl() {
                return minuspl;
            }
        }
    }
}
