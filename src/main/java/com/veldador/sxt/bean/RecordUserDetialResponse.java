/*
 * Wraps a record lookup result: an int stateCode that getCurrentState turns into a localized
 * label, and a DataBean with company and contact details. The state and the data are independent
 * fields, so data may be null whatever the state is. DataBean is mostly plain storage, except
 * getType, which never returns the stored type and instead returns one of two fixed labels.
 */
package com.veldador.sxt.bean;

import android.content.Context;

import com.veldador.sxt.R;

import java.io.Serializable;

public class RecordUserDetialResponse implements Serializable {

    /**
     * Primitive int, so it is 0 until set; getCurrentState treats 0 as the no-record case, so an
     * unset code and an explicit 0 read the same.
     */
    private int stateCode;
    /**
     * Null until setData is called; no default DataBean is created.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Codes 0 through 3 map to four resource strings; for example stateCode 2 returns
     * sxt_in_review, while 4 or -1 returns "" and leaves the context unused.
     */
    public String getCurrentState(Context context) {
        switch (stateCode) {
            case 0:
                return context.getString(R.string.sxt_no_record);
            case 1:
                return context.getString(R.string.sxt_for_record);
            case 2:
                return context.getString(R.string.sxt_in_review);
            case 3:
                return context.getString(R.string.sxt_refuse);
            default:
                return "";
        }
    }

    /**
     * Static nested class, so it can be created and serialized without the outer response; its
     * fields are stored text with matching accessors.
     */
    public static class DataBean implements Serializable {
        private String trade_name;
        private String trade_id;
        private String company_name;
        /**
         * Identifiers and dates such as business_licence_num, cert_code and reg_date are Strings,
         * so leading zeros and any date format are kept as given.
         */
        private String business_licence_num;
        private String cert_code;
        private String cert_capital;
        private String reg_date;
        private String faren_name;
        private String faren_code;
        private String tel;
        private String contact_phone;
        private String bank_name;
        private String bank_card;
        private String email;
        private String address;
        /**
         * The picture fields hold strings as given; nothing here loads or checks them.
         */
        private String cert_code_pic;
        private String faren_code_pica;
        private String faren_code_picc;
        private String customs_code;
        private String type;
        /**
         * purs_partnerid, purs_partnername, sc_code and create_time are declared here, but their
         * accessors sit at the end of the class.
         */
        private String purs_partnerid;
        private String purs_partnername;
        private String sc_code;
        private String create_time;

        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getBusiness_licence_num() {
            return business_licence_num;
        }

        public void setBusiness_licence_num(String business_licence_num) {
            this.business_licence_num = business_licence_num;
        }

        public String getCert_code() {
            return cert_code;
        }

        public void setCert_code(String cert_code) {
            this.cert_code = cert_code;
        }

        public String getCert_capital() {
            return cert_capital;
        }

        public void setCert_capital(String cert_capital) {
            this.cert_capital = cert_capital;
        }

        public String getReg_date() {
            return reg_date;
        }

        public void setReg_date(String reg_date) {
            this.reg_date = reg_date;
        }

        public String getFaren_name() {
            return faren_name;
        }

        public void setFaren_name(String faren_name) {
            this.faren_name = faren_name;
        }

        public String getFaren_code() {
            return faren_code;
        }

        public void setFaren_code(String faren_code) {
            this.faren_code = faren_code;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_card() {
            return bank_card;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCert_code_pic() {
            return cert_code_pic;
        }

        public void setCert_code_pic(String cert_code_pic) {
            this.cert_code_pic = cert_code_pic;
        }

        public String getFaren_code_pica() {
            return faren_code_pica;
        }

        public void setFaren_code_pica(String faren_code_pica) {
            this.faren_code_pica = faren_code_pica;
        }

        public String getFaren_code_picc() {
            return faren_code_picc;
        }

        public void setFaren_code_picc(String faren_code_picc) {
            this.faren_code_picc = faren_code_picc;
        }

        public String getCustoms_code() {
            return customs_code;
        }

        public void setCustoms_code(String customs_code) {
            this.customs_code = customs_code;
        }

        // Type "3" is shown as an overseas buyer, anything else as an individual business
        public String getType() {
            // equals is called on the literal, so a null type gives the second label without an
            // exception; the match is exact, so " 3" or "03" also give the second label.
            if ("3".equals(this.type)) {
                return "境外个体采购商";
            }
            return "个体工商户";
        }

        /**
         * The value stored here can't be read back through getType, which only returns a label;
         * the raw code lives only in the field.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getSc_code() {
            return sc_code;
        }

        public void setSc_code(String sc_code) {
            this.sc_code = sc_code;
        }

        public String getPurs_partnername() {
            return purs_partnername;
        }

        public void setPurs_partnername(String purs_partnername) {
            this.purs_partnername = purs_partnername;
        }

        /**
         * Setter and getter just store and return; nothing checks that partner id and partner name
         * are set together.
         */
        public String getPurs_partnerid() {
            return purs_partnerid;
        }

        public void setPurs_partnerid(String purs_partnerid) {
            this.purs_partnerid = purs_partnerid;
        }
    }
}
