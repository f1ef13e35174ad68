/*
 * Reuses the refund and return screen entirely, only starting it with this class and type 2
 * through the parent's intent helper.
 */
package com.veldador.kjds.activity;

import android.content.Context;

import com.veldador.kjds.bean.OrderDetailsBean;

/** Asks to exchange one ordered good (the after-sale request of type 2). */
public class KJDSExchangeGoodsActivity extends KJDSRefundAndReturnActivity {

    public static void start(Context context, OrderDetailsBean.DataBean.GoodsBean goodsBean) {
        context.startActivity(intent(context, KJDSExchangeGoodsActivity.class, goodsBean, 2));
    }
}
