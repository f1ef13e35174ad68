/*
 * Holds a parsed certification answer: an int status code, a message, and a DataBean with the
 * agent's name, contact person, phone, WeChat, two address fields and fax, all kept as Strings.
 * Only getters exist, so nothing in the shown code sets these fields.
 */
package com.veldador.sxyx.Bean;

/** The shipping agent certification the user filed (null data while there is none). */
public class ShippingCertificationBean {
    /**
     * An int here, unlike the String codes of the other answer beans in this package.
     */
    private int code;
    private String msg;
    /**
     * Check it for null before calling any DataBean getter.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String linkman;
        private String tel;
        private String wechat;
        private String addr;
        private String addrss;
        private String faxes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getTel() {
            return tel;
        }

        public String getWechat() {
            return wechat;
        }

        public String getAddr() {
            return addr;
        }

        public String getAddrss() {
            return addrss;
        }

        public String getFaxes() {
            return faxes;
        }
    }
}
