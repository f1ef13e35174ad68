/*
 * Holds today's order amount, order count and customer count, each paired with a percent field,
 * all kept as private strings behind getters and setters and not tied to BaseResponse.
 */
package com.veldador.sxyx.Bean;

public class KDBStatisticsBean {


    /**
     * today_order_money : 115.00
     * today_order_money_percent : -98.21
     * today_order_total : 1
     * today_order_total_percent : -50
     * today_customer_total : 50
     * today_customer_total_percent : -90
     */

    private String today_order_money;
    /**
     * Every value is a String, so callers must parse it before any arithmetic; a percent may carry
     * a minus sign, as in the sample, so parsing has to accept signed decimals.
     */
    private String today_order_money_percent;
    /**
     * The counts are strings too; the sample holds whole numbers, but nothing here enforces that.
     */
    private String today_order_total;
    private String today_order_total_percent;
    private String today_customer_total;
    private String today_customer_total_percent;

    /**
     * Each getter and setter only reads or writes its matching field; none of them validate or
     * convert.
     */
    public String getToday_order_money() {
        return today_order_money;
    }

    public void setToday_order_money(String today_order_money) {
        this.today_order_money = today_order_money;
    }

    public String getToday_order_money_percent() {
        return today_order_money_percent;
    }

    public void setToday_order_money_percent(String today_order_money_percent) {
        this.today_order_money_percent = today_order_money_percent;
    }

    public String getToday_order_total() {
        return today_order_total;
    }

    public void setToday_order_total(String today_order_total) {
        this.today_order_total = today_order_total;
    }

    public String getToday_order_total_percent() {
        return today_order_total_percent;
    }

    public void setToday_order_total_percent(String today_order_total_percent) {
        this.today_order_total_percent = today_order_total_percent;
    }

    public String getToday_customer_total() {
        return today_customer_total;
    }

    public void setToday_customer_total(String today_customer_total) {
        this.today_customer_total = today_customer_total;
    }

    public String getToday_customer_total_percent() {
        return today_customer_total_percent;
    }

    public void setToday_customer_total_percent(String today_customer_total_percent) {
        this.today_customer_total_percent = today_customer_total_percent;
    }
}
