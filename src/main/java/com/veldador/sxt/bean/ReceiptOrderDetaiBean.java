/*
 * Holds one receipt order's detail record and turns several of its int codes into display text
 * through Context string resources. Each *_string method switches on one int field and returns the
 * matching label; any code outside the listed cases yields an empty string rather than null or an
 * exception. Because int fields default to 0, an object whose code was never set reads as the 0
 * label in methods that have a case 0, but as "" in getOrder_type_string, whose cases start at 1.
 * The *_name and *_ename fields are plain stored text that none of the *_string methods reads.
 */
package com.veldador.sxt.bean;

import android.content.Context;

import com.veldador.sxt.R;

import java.io.Serializable;

public class ReceiptOrderDetaiBean implements Serializable {

    private String id;
    private String trade_order_type;
    private String complete_code;
    private String contract;

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getComplete_code() {
        return complete_code;
    }

    public void setComplete_code(String complete_code) {
        this.complete_code = complete_code;
    }

    /**
     * order_type is declared further down; these accessors read and write it directly, and
     * getOrder_type_string maps the same value to text.
     */
    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * Int fields such as order_type, status and declare_type are 0 until set; amounts are mixed,
     * with ws_money an int while link_money and whole_huo_price are Strings.
     */
    private int order_type;
    private String link_money;
    private int status;
    private String create_time;
    private String declaration_code;
    private String lading_code;
    private int ws_money;
    private String contract_pic;
    private String pre_declar_doc;
    private String lading_bill;
    private int declare_type;
    private String declare_type_name;
    private String declare_type_ename;
    private String trade_order_type_name;
    private String rade_order_type_ename;
    private String order_type_name;
    private String order_type_ename;

    public String getZhiding_order_code() {
        return zhiding_order_code;
    }

    public void setZhiding_order_code(String zhiding_order_code) {
        this.zhiding_order_code = zhiding_order_code;
    }

    public String getShangjian_order_code() {
        return shangjian_order_code;
    }

    public void setShangjian_order_code(String shangjian_order_code) {
        this.shangjian_order_code = shangjian_order_code;
    }

    private String whole_huo_price;
    private String currency;
    private int is_shouqi;
    private int declaration_status;
    private String declare_port;
    private String aims_contry;
    private String zhiding_order_code;
    private String shangjian_order_code;

    public int getDeclaration_status() {
        return declaration_status;
    }

    public void setDeclaration_status(int declaration_status) {
        this.declaration_status = declaration_status;
    }

    public String getDeclare_port() {
        return declare_port;
    }

    public void setDeclare_port(String declare_port) {
        this.declare_port = declare_port;
    }

    public String getAims_contry() {
        return aims_contry;
    }

    public void setAims_contry(String aims_contry) {
        this.aims_contry = aims_contry;
    }

    public int getDeclare_type() {
        return declare_type;
    }

    public void setDeclare_type(int declare_type) {
        this.declare_type = declare_type;
    }

    public String getWhole_huo_price() {
        return whole_huo_price;
    }

    public void setWhole_huo_price(String whole_huo_price) {
        this.whole_huo_price = whole_huo_price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getIs_shouqi() {
        return is_shouqi;
    }

    public void setIs_shouqi(int is_shouqi) {
        this.is_shouqi = is_shouqi;
    }

    public String getLink_money() {
        return link_money;
    }

    public void setLink_money(String link_money) {
        this.link_money = link_money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDeclaration_code() {
        return declaration_code;
    }

    public void setDeclaration_code(String declaration_code) {
        this.declaration_code = declaration_code;
    }

    public String getLading_code() {
        return lading_code;
    }

    public void setLading_code(String lading_code) {
        this.lading_code = lading_code;
    }

    public int getWs_money() {
        return ws_money;
    }

    public void setWs_money(int ws_money) {
        this.ws_money = ws_money;
    }

    /**
     * Calls getString on the context only for codes 1 and 2; for any other code the context is not
     * touched and "" is returned, so a fresh object with order_type 0 gives "".
     */
    public String getOrder_type_string(Context context) {
        switch (this.order_type) {
            case 1:
                return context.getString(R.string.sxt_order_type_1);
            case 2:
                return context.getString(R.string.sxt_order_type_2);
            default:
                return "";
        }
    }

    /**
     * Maps three codes, 0, 1 and 2; for example declaration_status 2 returns the
     * sxt_declaration_type_2 resource for the context's current configuration, and 5 returns "".
     */
    public String getDeclaration_status_string(Context context) {
        switch (this.declaration_status) {
            case 0:
                return context.getString(R.string.sxt_declaration_type_0);
            case 1:
                return context.getString(R.string.sxt_declaration_type_1);
            case 2:
                return context.getString(R.string.sxt_declaration_type_2);
            default:
                return "";
        }
    }

    public String getDeclare_type_string(Context context) {
        switch (this.declare_type) {
            case 0:
                return context.getString(R.string.sxt_declare_type_0);
            case 1:
                // Code 1 returns a fixed literal instead of a resource lookup, so this label stays
                // the same whatever the device language, unlike the label for code 0.
                return "聚达通代报";
            default:
                return "";
        }
    }

    /**
     * is_shouqi is treated as a 0/1 flag; any other stored value, such as -1 or 2, produces "".
     */
    public String getIs_shouqi_string(Context context) {
        switch (this.is_shouqi) {
            case 0:
                return context.getString(R.string.sxt_shouqi_0);
            case 1:
                return context.getString(R.string.sxt_shouqi_1);
            default:
                return "";
        }
    }

    /**
     * Covers the widest range, 0 through 4; a status of 5 or any negative number falls to the
     * default and yields an empty string.
     */
    public String getStatus_string(Context context) {
        switch (this.status) {
            case 0:
                return context.getString(R.string.sxt_status_0);
            case 1:
                return context.getString(R.string.sxt_status_1);
            case 2:
                return context.getString(R.string.sxt_status_2);
            case 3:
                return context.getString(R.string.sxt_status_3);
            case 4:
                return context.getString(R.string.sxt_status_4);
            default:
                return "";
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrade_order_type() {
        return trade_order_type;
    }

    public void setTrade_order_type(String trade_order_type) {
        this.trade_order_type = trade_order_type;
    }


    /**
     * Document fields such as contract_pic, pre_declar_doc and lading_bill hold whatever string
     * was set; no format is checked here.
     */
    public String getContract_pic() {
        return contract_pic;
    }

    public void setContract_pic(String contract_pic) {
        this.contract_pic = contract_pic;
    }


    public String getPre_declar_doc() {
        return pre_declar_doc;
    }

    public void setPre_declar_doc(String pre_declar_doc) {
        this.pre_declar_doc = pre_declar_doc;
    }

    public String getLading_bill() {
        return lading_bill;
    }

    public void setLading_bill(String lading_bill) {
        this.lading_bill = lading_bill;
    }


    /**
     * These name fields are only stored and returned; getDeclare_type_string does not fall back to
     * declare_type_name when a code is unknown.
     */
    public String getDeclare_type_name() {
        return declare_type_name;
    }

    public void setDeclare_type_name(String declare_type_name) {
        this.declare_type_name = declare_type_name;
    }

    public String getDeclare_type_ename() {
        return declare_type_ename;
    }

    public void setDeclare_type_ename(String declare_type_ename) {
        this.declare_type_ename = declare_type_ename;
    }

    public String getTrade_order_type_name() {
        return trade_order_type_name;
    }

    public void setTrade_order_type_name(String trade_order_type_name) {
        this.trade_order_type_name = trade_order_type_name;
    }

    public String getRade_order_type_ename() {
        return rade_order_type_ename;
    }

    public void setRade_order_type_ename(String rade_order_type_ename) {
        this.rade_order_type_ename = rade_order_type_ename;
    }

    public String getOrder_type_name() {
        return order_type_name;
    }

    public void setOrder_type_name(String order_type_name) {
        this.order_type_name = order_type_name;
    }

    public String getOrder_type_ename() {
        return order_type_ename;
    }

    public void setOrder_type_ename(String order_type_ename) {
        this.order_type_ename = order_type_ename;
    }
}
