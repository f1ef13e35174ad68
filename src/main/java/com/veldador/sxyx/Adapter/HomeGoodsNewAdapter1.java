/*
 * Adds nothing to HomeGoodsHotAdapter: the newest-goods row uses exactly its binding and layout,
 * and only the context is passed on.
 */
package com.veldador.sxyx.adapter;

import android.content.Context;

import com.veldador.kjds.adapter.HomeGoodsHotAdapter;

/**
 * The home's row of newest goods, in the same cells as the best-selling ones.
 */
public class HomeGoodsNewAdapter1 extends HomeGoodsHotAdapter {
    public HomeGoodsNewAdapter1(Context context) {
        super(context);
    }
}
