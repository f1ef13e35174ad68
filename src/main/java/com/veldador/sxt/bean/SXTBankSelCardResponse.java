/*
 * @SerializedName maps the reply's bank_name, currency_name and bank_account_no onto bankName,
 * coinName and bankAccountNo, while id and logo_pic keep their key names. Because it is
 * Serializable, a picked account can travel in an Intent or Bundle.
 */
package com.veldador.sxt.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bank account of the user to pick (BankAccounts), under the names that list gives them.
 */
public class SXTBankSelCardResponse implements Serializable {
    private String id;
    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("currency_name")
    private String coinName;
    @SerializedName("bank_account_no")
    private String bankAccountNo;
    private String logo_pic;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getLogo_pic() {
        return logo_pic;
    }
}
