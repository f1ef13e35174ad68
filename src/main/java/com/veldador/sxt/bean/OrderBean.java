/*
 * Carries one order record as flat String fields plus a boolean selection flag, with a getter and
 * setter per field and no logic of its own. Amounts such as receivable, accepted, surplus and
 * apply money are kept as text, so any arithmetic or formatting happens in callers that parse
 * them. The *_tran fields sit beside the raw currency, business type and order type values, but
 * nothing here derives one from the other, so each must be set on its own. Every field is a String
 * or a boolean, so the whole object serializes as is.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    /**
     * Fields keep snake_case names, and each accessor pair is named after its field with the
     * underscore intact, for example getOrder_id and setOrder_id for order_id.
     */
    private String order_id;
    private String order_code;
    private String business_type;
    private String order_type;
    private String dy_number;
    private String cusname;
    private String currency;
    /**
     * Money values are plain strings with no validation, so an empty or non-numeric value is
     * stored as given and only fails where a caller parses it.
     */
    private String receivable_money;
    private String accepted_money;
    private String surplus_money;
    private String paybank;
    private String order_state;
    private String create_uid;
    private String create_uname;
    private String create_time;
    private String update_time;
    private String delete_time;
    private String enclosure;
    private String currency_tran;
    private String business_type_tran;
    private String order_type_tran;
    /**
     * Defaults to false on construction; unlike the other fields it is a primitive, so it can
     * never be null.
     */
    private boolean isChecked;
    private String apply_money;

    public String getApply_money() {
        return apply_money;
    }

    /**
     * Setters store the reference given, including null or an empty string, with no trimming or
     * conversion.
     */
    public void setApply_money(String apply_money) {
        this.apply_money = apply_money;
    }

    /**
     * The accessor pair is isChecked/setChecked, the JavaBean form for a boolean property named
     * checked rather than isChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getDy_number() {
        return dy_number;
    }

    public void setDy_number(String dy_number) {
        this.dy_number = dy_number;
    }

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReceivable_money() {
        return receivable_money;
    }

    public void setReceivable_money(String receivable_money) {
        this.receivable_money = receivable_money;
    }

    public String getAccepted_money() {
        return accepted_money;
    }

    public void setAccepted_money(String accepted_money) {
        this.accepted_money = accepted_money;
    }

    public String getSurplus_money() {
        return surplus_money;
    }

    public void setSurplus_money(String surplus_money) {
        this.surplus_money = surplus_money;
    }

    public String getPaybank() {
        return paybank;
    }

    public void setPaybank(String paybank) {
        this.paybank = paybank;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getCreate_uname() {
        return create_uname;
    }

    public void setCreate_uname(String create_uname) {
        this.create_uname = create_uname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public Object getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    /**
     * Stored independently of currency; setting currency leaves this value unchanged, and setting
     * this leaves currency unchanged.
     */
    public String getCurrency_tran() {
        return currency_tran;
    }

    public void setCurrency_tran(String currency_tran) {
        this.currency_tran = currency_tran;
    }

    public String getBusiness_type_tran() {
        return business_type_tran;
    }

    public void setBusiness_type_tran(String business_type_tran) {
        this.business_type_tran = business_type_tran;
    }

    public String getOrder_type_tran() {
        return order_type_tran;
    }

    public void setOrder_type_tran(String order_type_tran) {
        this.order_type_tran = order_type_tran;
    }
}
