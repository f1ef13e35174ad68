/*
 * Pairs a category name with its list of goods. Both are read-only here and stay null until they
 * are filled from outside.
 */
package com.veldador.sxyx.Bean;

import java.util.List;

/** One category of a store's menu with its goods. */
public class GoodsListResponse {
    private String name;
    /**
     * Stays null until set, so check it before iterating.
     */
    private List<GoodsInfo> product_list;

    public String getName() {
        return name;
    }

    public List<GoodsInfo> getProduct_list() {
        return product_list;
    }
}
