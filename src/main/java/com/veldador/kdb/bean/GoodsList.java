/*
 * Only a holder of the data list.
 */
package com.veldador.kdb.bean;

import com.veldador.sxyx.Bean.GoodsInfo;

import java.util.List;

/** Holds one page of goods in data. */
public class GoodsList {
    public List<GoodsInfo> data;
}
