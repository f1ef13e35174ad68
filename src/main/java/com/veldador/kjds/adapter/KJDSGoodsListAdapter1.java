/*
 * Behaves exactly as KJDSGoodsListAdapter, adding only a constructor that passes the context on.
 */
package com.veldador.kjds.adapter;

import android.content.Context;

/**
 * The paged goods grid of the category page.
 */
public class KJDSGoodsListAdapter1 extends KJDSGoodsListAdapter {
    public KJDSGoodsListAdapter1(Context context) {
        super(context);
    }
}
