/*
 * Adds a list of users to the fields of BaseResponse. Each row chooses its display label through
 * getShowName.
 */
package com.veldador.sxyx.Bean;

import android.text.TextUtils;

import java.util.List;

/**
 * A user's friends (or users found by a search): id, name, remark and avatar of each.
 */
public class MaseListResponse extends BaseResponse {

    /**
     * Stays null until set, so check it before iterating.
     */
    private List<MaseItem> data;

    public List<MaseItem> getData() {
        return data;
    }

    public static class MaseItem {
        private String id;
        private String name;
        private String remark;
        private String avatar;
        /** Row kind of the list (0 a plain user row). */
        private int property;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getProperty() {
            return property;
        }

        public String getRemark() {
            return remark;
        }

        /** The remark when there is one, else the name. */
        public String getShowName() {
            // Example: a remark of null, "" or the literal text "null" yields name, and a remark
            // of "Bob" yields "Bob". The "null" check catches a null that arrived as text. If name
            // is null too, null is returned.
            return TextUtils.isEmpty(remark) || "null".equals(remark) ? name : remark;
        }
    }
}
