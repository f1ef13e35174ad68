/*
 * Holds one settlement record as plain String fields, each read and written through its own getter
 * and setter. It implements Serializable, so a record can go through Java object serialization.
 * getBank_account_no_end is the only getter that derives a value: it cuts the stored account
 * number down to its tail.
 */
package com.veldador.sxt.bean;

import java.io.Serializable;

public class SettlementResponse implements Serializable {

    private String code;
    private String coop_name;
    private String craete_time;//提交日期
    private String settle_date;//结汇日期
    private String coin_name;
    private String coin_code;
    private String settle_amount;//结汇金额
    private String rmb_amount;//入账金额
    private String rate;
    private String id;
    private String bank_name;//结汇银行
    /**
     * Read back in full by getBank_account_no and shortened by getBank_account_no_end. The setter
     * stores it as given, with no length or format check.
     */
    private String bank_account_no;//结汇银行账号
    private String time;

    public String getCoin_name() {
        return coin_name;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    // last four digits of the account number, or the whole number if it is shorter
    public String getBank_account_no_end(){
        String ac = bank_account_no;
        // A null account number skips both checks and comes back as null, so callers of the tail
        // must still handle null.
        if(ac != null){
            // The test is strictly greater than four, so a number of exactly four characters is
            // also returned unchanged.
            if(ac.length() > 4){
                // Takes the last four characters. For example, "1234567890" has length 10, so
                // substring(6, 10) yields "7890". The stored field itself is not modified.
                ac = bank_account_no.substring(bank_account_no.length() - 4,bank_account_no.length());
            }
        }
        return ac;
    }

    public void setBank_account_no(String bank_account_no) {
        this.bank_account_no = bank_account_no;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSettle_amount() {
        return settle_amount;
    }

    public void setSettle_amount(String settle_amount) {
        this.settle_amount = settle_amount;
    }

    public String getCoin_code() {
        return coin_code;
    }

    public void setCoin_code(String coin_code) {
        this.coin_code = coin_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCoop_name() {
        return coop_name;
    }

    public void setCoop_name(String coop_name) {
        this.coop_name = coop_name;
    }

    public String getRmb_amount() {
        return rmb_amount;
    }

    public void setRmb_amount(String rmb_amount) {
        this.rmb_amount = rmb_amount;
    }

    public String getCraete_time() {
        return craete_time;
    }

    public void setCraete_time(String craete_time) {
        this.craete_time = craete_time;
    }

    public String getSettle_date() {
        return settle_date;
    }

    public void setSettle_date(String settle_date) {
        this.settle_date = settle_date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
