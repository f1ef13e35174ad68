/*
 * Holds one order's header (ids, shop, status, payment and totals) and its goods rows in
 * order_detail. Every nested type also implements Serializable, because Java serialization of the
 * outer object fails with NotSerializableException if any object it reaches is not serializable.
 * Only OrderDetailBean.ping_ed can change after loading, through its setter; every other field is
 * read-only here.
 */
package com.veldador.sxyx.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A kdb order as the order detail and order list endpoints send it: state, payment and its goods
 * rows. Serializable, since "buy again" hands it to the store page in an Intent.
 */
public class OrderDetailsBean implements Serializable {
    private String id;
    private String order_no;
    private String serial_number;
    private int sys_cid;
    private String shop_name;
    private String telephone;
    /**
     * The int fields (status, pay_status, pay_type, is_review, total_num) read as 0 when absent,
     * so a 0 cannot be told apart from a missing value.
     */
    private int status;
    private String status_name;
    private int pay_status;
    private int pay_type;
    private int is_review;
    private int total_num;
    /**
     * total_money, payed and unpayed are Strings, so any sum or comparison between them needs
     * parsing first.
     */
    private String total_money;
    private String payed;
    private String unpayed;
    /**
     * Stays null until set. The list it holds must itself be serializable, or serializing the
     * whole order fails.
     */
    private List<OrderDetailBean> order_detail;

    public String getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public int getSys_cid() {
        return sys_cid;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getIs_review() {
        return is_review;
    }

    public int getTotal_num() {
        return total_num;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getPayed() {
        return payed;
    }

    public String getUnpayed() {
        return unpayed;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that sorts it or adds to it changes
     * this order too.
     */
    public List<OrderDetailBean> getOrder_detail() {
        return order_detail;
    }

    /** One goods row of the order. */
    public static class OrderDetailBean implements Serializable {
        private int order_id;
        private int product_id;
        private String name;
        private String size;
        private String untax_price;
        /**
         * An int count, 0 when the field is missing.
         */
        private int product_num;
        private String defaultImg;
        /**
         * Kept apart from defaultImg, and either may be null, so a picture lookup must check both.
         */
        private List<ProductImg> product_imgs;
        private String ping_ed;

        public int getOrder_id() {
            return order_id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }

        public String getUntax_price() {
            return untax_price;
        }

        public int getProduct_num() {
            return product_num;
        }

        public String getDefaultImg() {
            return defaultImg;
        }

        public List<ProductImg> getProduct_imgs() {
            return product_imgs;
        }

        public String getPing_ed() {
            return ping_ed;
        }

        /**
         * The only setter on a goods row, so ping_ed is the one value that can change on a loaded
         * order. The change is seen by every holder of the same row object, including a copy
         * already serialized only if it was written after the change.
         */
        public void setPing_ed(String ping_ed) {
            this.ping_ed = ping_ed;
        }
    }

    /**
     * Serializable like the rest, because product_imgs reaches it from a serializable row.
     */
    public static class ProductImg implements Serializable {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
