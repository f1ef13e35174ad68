/*
 * Holds an app configuration response that does not extend BaseResponse: code and msg are strings
 * here, and data is a list of AppManager entries. Each entry groups app identity, update settings,
 * links for agreement, privacy, help center and feedback, an app_isGone flag, the app_fx_ fields,
 * a banner, a free flag and three payment tiers. Every field is a package-private String reached
 * through plain getters and setters. The setters store values unchecked, so null passes through
 * and any number must be parsed by the caller.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

public class AppManagerBean {

    /**
     * This holds the message text that comes alongside code.
     */
    String msg;
    /**
     * Code is kept as a String, so compare it with equals rather than as an int like
     * BaseResponse.code.
     */
    String code;
    /**
     * Null until set. getData returns this same list, so edits made through it change the bean.
     */
    List<AppManager> data;

    public List<AppManager> getData() {
        return data;
    }

    /**
     * Replaces the list reference outright and makes no copy.
     */
    public void setData(List<AppManager> data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }



    /**
     * Holds one app's settings, all as strings. Nothing is validated or defaulted, so any field
     * may be null.
     */
    public static class AppManager {
        String id;
        String app_name;
        String app_package;
        String app_version;
        /**
         * Update type and update text arrive as strings and are not interpreted by this class.
         */
        String app_updata_type;
        String app_updataText;
        /**
         * app_url and app_icon hold whatever strings were supplied, with no format check.
         */
        String app_url;
        String app_icon;
        String app_agreement;
        String app_privacy;
        String app_helpCenter;
        String app_feedback;
        /**
         * A string flag, not a boolean, so callers compare its text rather than test it directly.
         */
        String app_isGone;
        /**
         * The three app_fx_ fields form one group of type, text and image strings.
         */
        String app_fx_type;
        String app_fx_text;
        String app_fx_image;
        /**
         * The banner is a single string, not a list.
         */
        String app_banner;
        /**
         * Also a string flag that needs a text comparison.
         */
        String app_free;
        /**
         * Payment tiers are parallel by suffix: the _one title pairs with app_pay_money_one and
         * app_pay_time_one, and likewise for _two and _three.
         */
        String app_pay_title_one;
        String app_pay_title_two;
        String app_pay_title_three;
        /**
         * Money and time values are strings, so they must be parsed before any arithmetic.
         * Double.parseDouble on a non-numeric value throws NumberFormatException.
         */
        String app_pay_money_one;
        String app_pay_money_two;
        String app_pay_money_three;
        String app_pay_time_one;
        String app_pay_time_two;
        String app_pay_time_three;

        /**
         * Accessors return fields as stored, so a field that was never set comes back null.
         */
        public String getApp_isGone() {
            return app_isGone;
        }

        public void setApp_isGone(String app_isGone) {
            this.app_isGone = app_isGone;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_package() {
            return app_package;
        }

        public void setApp_package(String app_package) {
            this.app_package = app_package;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getApp_updataText() {
            return app_updataText;
        }

        public void setApp_updataText(String app_updataText) {
            this.app_updataText = app_updataText;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }

        public String getApp_updata_type() {
            return app_updata_type;
        }

        public void setApp_updata_type(String app_updata_type) {
            this.app_updata_type = app_updata_type;
        }

        public String getApp_agreement() {
            return app_agreement;
        }

        public void setApp_agreement(String app_agreement) {
            this.app_agreement = app_agreement;
        }

        public String getApp_privacy() {
            return app_privacy;
        }

        public void setApp_privacy(String app_privacy) {
            this.app_privacy = app_privacy;
        }

        public String getApp_helpCenter() {
            return app_helpCenter;
        }

        public void setApp_helpCenter(String app_helpCenter) {
            this.app_helpCenter = app_helpCenter;
        }

        public String getApp_feedback() {
            return app_feedback;
        }

        public void setApp_feedback(String app_feedback) {
            this.app_feedback = app_feedback;
        }

        public String getApp_pay_title_one() {
            return app_pay_title_one;
        }

        public void setApp_pay_title_one(String app_pay_title_one) {
            this.app_pay_title_one = app_pay_title_one;
        }

        public String getApp_pay_title_two() {
            return app_pay_title_two;
        }

        public void setApp_pay_title_two(String app_pay_title_two) {
            this.app_pay_title_two = app_pay_title_two;
        }

        public String getApp_pay_title_three() {
            return app_pay_title_three;
        }

        public void setApp_pay_title_three(String app_pay_title_three) {
            this.app_pay_title_three = app_pay_title_three;
        }

        public String getApp_pay_money_one() {
            return app_pay_money_one;
        }

        public void setApp_pay_money_one(String app_pay_money_one) {
            this.app_pay_money_one = app_pay_money_one;
        }

        public String getApp_pay_money_two() {
            return app_pay_money_two;
        }

        public void setApp_pay_money_two(String app_pay_money_two) {
            this.app_pay_money_two = app_pay_money_two;
        }

        public String getApp_pay_money_three() {
            return app_pay_money_three;
        }

        public void setApp_pay_money_three(String app_pay_money_three) {
            this.app_pay_money_three = app_pay_money_three;
        }

        public String getApp_pay_time_one() {
            return app_pay_time_one;
        }

        public void setApp_pay_time_one(String app_pay_time_one) {
            this.app_pay_time_one = app_pay_time_one;
        }

        public String getApp_pay_time_two() {
            return app_pay_time_two;
        }

        public void setApp_pay_time_two(String app_pay_time_two) {
            this.app_pay_time_two = app_pay_time_two;
        }

        public String getApp_pay_time_three() {
            return app_pay_time_three;
        }

        public void setApp_pay_time_three(String app_pay_time_three) {
            this.app_pay_time_three = app_pay_time_three;
        }

        public String getApp_free() {
            return app_free;
        }

        public void setApp_free(String app_free) {
            this.app_free = app_free;
        }

        public String getApp_fx_image() {
            return app_fx_image;
        }

        public void setApp_fx_image(String app_fx_image) {
            this.app_fx_image = app_fx_image;
        }

        public String getApp_fx_text() {
            return app_fx_text;
        }

        public void setApp_fx_text(String app_fx_text) {
            this.app_fx_text = app_fx_text;
        }

        public String getApp_fx_type() {
            return app_fx_type;
        }

        public void setApp_fx_type(String app_fx_type) {
            this.app_fx_type = app_fx_type;
        }

        public String getApp_banner() {
            return app_banner;
        }

        public void setApp_banner(String app_banner) {
            this.app_banner = app_banner;
        }
    }


}
