/*
 * Holds one receipt record: flat String fields for amounts, bank, remitter, state and reviewer
 * details, plus a list of per-order entries of type OrderInfoBean. Accessors store and return
 * values without conversion, so money fields stay text and callers parse them. Order data is
 * present in two forms, the ex_order_info string and the order_info list; neither is built from
 * the other here, so each must be filled separately. OrderInfoBean is Serializable as well, so the
 * list can serialize with the outer object when its List implementation supports it.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;
import java.util.List;

public class ReceiptResponse implements Serializable {

    /**
     * Amount fields here, such as ex_suramount, ex_remit_money and ex_applymoney, are Strings, so
     * a value like "1,000.00" is kept exactly as given.
     */
    private String ex_suramount;
    private String ex_id;
    private String ex_apply_number;
    private String ex_yewu_type;
    private String ex_bank;
    private String ex_huiru_liushui;
    private String ex_remit_man;
    private String ex_remit_money;
    private String ex_currency;
    private String ex_applymoney;
    private String ex_order_info;
    private String create_uid;
    private String create_uname;
    /**
     * ex_state is text, not an int code, and this class has no method that maps it to a label.
     */
    private String ex_state;
    private String ex_emamine_uid;
    private String ex_emamine_uname;
    private String ex_emamine_time;
    private String order_id;
    private String create_time;
    private String update_time;
    private String delete_time;
    /**
     * Null until set; no empty list is created by default, so callers iterating it must handle
     * null.
     */
    private List<OrderInfoBean> order_info;

    public String getEx_suramount() {
        return ex_suramount;
    }

    public void setEx_suramount(String ex_suramount) {
        this.ex_suramount = ex_suramount;
    }

    public String getEx_id() {
        return ex_id;
    }

    public void setEx_id(String ex_id) {
        this.ex_id = ex_id;
    }

    public String getEx_apply_number() {
        return ex_apply_number;
    }

    public void setEx_apply_number(String ex_apply_number) {
        this.ex_apply_number = ex_apply_number;
    }

    public String getEx_yewu_type() {
        return ex_yewu_type;
    }

    public void setEx_yewu_type(String ex_yewu_type) {
        this.ex_yewu_type = ex_yewu_type;
    }

    public String getEx_bank() {
        return ex_bank;
    }

    public void setEx_bank(String ex_bank) {
        this.ex_bank = ex_bank;
    }

    public String getEx_huiru_liushui() {
        return ex_huiru_liushui;
    }

    public void setEx_huiru_liushui(String ex_huiru_liushui) {
        this.ex_huiru_liushui = ex_huiru_liushui;
    }

    public String getEx_remit_man() {
        return ex_remit_man;
    }

    public void setEx_remit_man(String ex_remit_man) {
        this.ex_remit_man = ex_remit_man;
    }

    public String getEx_remit_money() {
        return ex_remit_money;
    }

    public void setEx_remit_money(String ex_remit_money) {
        this.ex_remit_money = ex_remit_money;
    }

    public String getEx_currency() {
        return ex_currency;
    }

    public void setEx_currency(String ex_currency) {
        this.ex_currency = ex_currency;
    }

    public String getEx_applymoney() {
        return ex_applymoney;
    }

    public void setEx_applymoney(String ex_applymoney) {
        this.ex_applymoney = ex_applymoney;
    }

    public String getEx_order_info() {
        return ex_order_info;
    }

    public void setEx_order_info(String ex_order_info) {
        this.ex_order_info = ex_order_info;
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

    public String getEx_state() {
        return ex_state;
    }

    public void setEx_state(String ex_state) {
        this.ex_state = ex_state;
    }

    public String getEx_emamine_uid() {
        return ex_emamine_uid;
    }

    public void setEx_emamine_uid(String ex_emamine_uid) {
        this.ex_emamine_uid = ex_emamine_uid;
    }

    public String getEx_emamine_uname() {
        return ex_emamine_uname;
    }

    public void setEx_emamine_uname(String ex_emamine_uname) {
        this.ex_emamine_uname = ex_emamine_uname;
    }

    public String getEx_emamine_time() {
        return ex_emamine_time;
    }

    public void setEx_emamine_time(String ex_emamine_time) {
        this.ex_emamine_time = ex_emamine_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's contents.
     */
    public List<OrderInfoBean> getOrder_info() {
        return order_info;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getOrder_info.
     */
    public void setOrder_info(List<OrderInfoBean> order_info) {
        this.order_info = order_info;
    }

    /**
     * Static nested class, so it can be created and serialized without an outer ReceiptResponse
     * instance; each entry pairs an order id and code with its surplus, previous surplus and
     * applied amount.
     */
    public static class OrderInfoBean implements Serializable {

        private String order_id;
        private String order_code;
        private String surplus_money;
        /**
         * Stored beside surplus_money with no link between them; setting one never updates the
         * other.
         */
        private String old_surplus_money;
        private String ex_applymoney;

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

        public String getSurplus_money() {
            return surplus_money;
        }

        public void setSurplus_money(String surplus_money) {
            this.surplus_money = surplus_money;
        }

        public String getOld_surplus_money() {
            return old_surplus_money;
        }

        public void setOld_surplus_money(String old_surplus_money) {
            this.old_surplus_money = old_surplus_money;
        }

        public String getEx_applymoney() {
            return ex_applymoney;
        }

        public void setEx_applymoney(String ex_applymoney) {
            this.ex_applymoney = ex_applymoney;
        }

    }
}
