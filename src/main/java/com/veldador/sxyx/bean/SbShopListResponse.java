/*
 * Gson target for one page of shops, reusing the shop entry type from MyShopResponse.
 */
package com.veldador.sxyx.bean;

import com.veldador.sxyx.Bean.MyShopResponse;

import java.util.List;

/**
 * One page of the shops added today or this month.
 */
public class SbShopListResponse {
    public List<MyShopResponse.MyShopInfo> list;
}
