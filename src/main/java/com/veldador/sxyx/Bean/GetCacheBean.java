/*
 * Parses an answer with its own code and msg. Each DataBean is one stored entry: its id, the field
 * type it belongs to, and its text in cache.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** The entries kept for one suggestion field (type wharf or tranport) of the quote forms. */
public class GetCacheBean {
    private int code;
    private String msg;
    /**
     * Not initialised, so it is null when the answer has no data.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String type;
        private String cache;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getCache() {
            return cache;
        }
    }
}
