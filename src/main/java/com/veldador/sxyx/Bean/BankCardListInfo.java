/*
 * Wraps the card list in the shared BaseResponse. Each DataBean is one card with its id, bank
 * name, card number and account holder name.
 */
package com.veldador.sxyx.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bank cards (WebAPI.SELECTUSERBANKINFO).
 */
public class BankCardListInfo extends BaseResponse {
    /**
     * Starts as an empty list, so getData is non-null unless parsing sets it to null.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String bankname;
        private String cardnumber;
        private String accountname;

        public int getId() {
            return id;
        }

        public String getBankname() {
            return bankname;
        }

        public String getCardnumber() {
            return cardnumber;
        }

        public String getAccountname() {
            return accountname;
        }
    }
}
