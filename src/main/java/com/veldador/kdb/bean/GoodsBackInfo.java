/*
 * res_back_info is null when the stored goods were not asked for.
 */
package com.veldador.kdb.bean;

import com.veldador.sxyx.Bean.GoodsInfo;

/** The answer to saving goods: the stored goods when is_res_back_info was asked for. */
public class GoodsBackInfo {
    public GoodsInfo res_back_info;
}
