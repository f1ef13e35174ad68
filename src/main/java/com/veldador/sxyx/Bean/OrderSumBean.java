/*
 * Holds a code, a message and a DataBean of six order-state labels, all private with getters and
 * setters. It declares its own code and msg instead of extending BaseResponse, so it stands alone
 * as a bean.
 */
package com.veldador.sxyx.Bean;

public class OrderSumBean {

    /**
     * code : 0
     * msg : OK
     * data : {"over":"购物完成","unpaid":"未付款","pending":"待客户确认","confirmed":"等待执行","shipped":"未排产","refunded":"退款"}
     */

    private int code;
    private String msg;
    /**
     * Stays null until setData is called or a reply fills it, so getData() can return null.
     */
    private DataBean data;

    public DataBean getData() {

        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Returns the primitive int, which is 0 until set.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Each field holds the display text for one order state under the key shown in the sample, and
     * each getter returns that text unchanged.
     */
    public static class DataBean {
        /**
         * over : 购物完成
         * unpaid : 未付款
         * pending : 待客户确认
         * confirmed : 等待执行
         * shipped : 未排产
         * refunded : 退款
         */

        private String over;
        private String unpaid;
        private String pending;
        private String shipped;
        private String confirmed;
        private String refunded;

        public String getOver() {
            return over;
        }

        public void setOver(String over) {
            this.over = over;
        }

        public String getUnpaid() {
            return unpaid;
        }

        public void setUnpaid(String unpaid) {
            this.unpaid = unpaid;
        }

        public String getPending() {
            return pending;
        }

        public void setPending(String pending) {
            this.pending = pending;
        }

        public String getShipped() {
            return shipped;
        }

        public void setShipped(String shipped) {
            this.shipped = shipped;
        }

        public String getConfirmed() {
            return confirmed;
        }

        public void setConfirmed(String confirmed) {
            this.confirmed = confirmed;
        }

        public String getRefunded() {
            return refunded;
        }

        public void setRefunded(String refunded) {
            this.refunded = refunded;
        }
    }
}
