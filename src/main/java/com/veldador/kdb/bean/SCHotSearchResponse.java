/*
 * Holds two lists of search terms, hot searches and search history, each entry being a key with a
 * count. Both the outer class and the nested HotListInfo implement Serializable, which each list
 * element must do for the whole object to serialize.
 */
package com.veldador.kdb.bean;

import java.io.Serializable;
import java.util.List;

public class SCHotSearchResponse implements Serializable {

    /**
     * Either list may be null if never set; the getters return it as stored.
     */
    public List<HotListInfo> hot_search_list;

    public List<HotListInfo> history_search_list;

    public List<HotListInfo> getHot_search_list() {
        return hot_search_list;
    }

    public void setHot_search_list(List<HotListInfo> hot_search_list) {
        this.hot_search_list = hot_search_list;
    }

    public List<HotListInfo> getHistory_search_list() {
        return history_search_list;
    }

    public void setHistory_search_list(List<HotListInfo> history_search_list) {
        this.history_search_list = history_search_list;
    }

    /**
     * One search term; search_key is also public, while search_number is reachable only through
     * its getter and setter.
     */
    public static class HotListInfo implements Serializable {
        public String search_key;
        private int search_number;

        public String getSearch_key() {
            return search_key;
        }

        public void setSearch_key(String search_key) {
            this.search_key = search_key;
        }

        public int getSearch_number() {
            return search_number;
        }

        public void setSearch_number(int search_number) {
            this.search_number = search_number;
        }
    }
}
