/*
 * Carries a price preview (sum, logistics and tax as read-only strings) and, nested, Order, the
 * write-only line a caller fills through setters.
 */
package com.veldador.kjds.bean;

/**
 * The price preview of an order before it is placed: goods sum, freight and tax.
 */
public class OrderPreBean {
    private String sum;
    private String logistics;
    /**
     * Kept apart from sum and logistics; nothing here totals them.
     */
    private String tax;

    public String getSum() {
        return sum;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getTax() {
        return tax;
    }

    /**
     * One ordered line as sent in the "data" JSON: goods, spec, count and the cart line it came from.
     */
    public static class Order {
        /**
         * Setters only; nothing in the class reads these fields back.
         */
        private String gid;
        private String pid;
        private String num;
        private String scid;

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setScid(String scid) {
            this.scid = scid;
        }
    }
}
