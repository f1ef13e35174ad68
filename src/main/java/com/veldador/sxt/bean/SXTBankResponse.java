/*
 * Holds one card row as strings read through getters only. A missing field reads as null, so the
 * adapter showing these rows must handle null names, numbers and pictures.
 */
package com.veldador.sxt.bean;

/**
 * A bank card of the user as the card list shows it (BankAccounts).
 */
public class SXTBankResponse {
    /**
     * id is text, not a number, so it is compared with equals.
     */
    private String id;
    private String bank_name;
    private String currency_name;
    private String account_name;
    private String company_name;
    private String bank_account_no;
    /**
     * back_pic and logo_pic are two separate picture values, kept exactly as sent.
     */
    private String back_pic;
    private String logo_pic;
    /**
     * state is text; any meaning given to its values is decided where it is read, not here.
     */
    private String state;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getBack_pic() {
        return back_pic;
    }

    public String getLogo_pic() {
        return logo_pic;
    }

    public String getState() {
        return state;
    }

}
