/*
 * Plain holder for a response with an int code, a message and a DataBean payload. Its getters and
 * setters read and write the fields directly, with no defaults or checks, so each field stays null
 * or 0 until it is set.
 */
package com.veldador.sxyx.kdbBean.bean;

public class OrderSumBean {

    private int code;
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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
     * Holds six order-state values, over, unpaid, pending, shipped, confirmed and refunded, all
     * kept as strings, so any numeric use needs parsing by the caller.
     */
    public static class DataBean {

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
