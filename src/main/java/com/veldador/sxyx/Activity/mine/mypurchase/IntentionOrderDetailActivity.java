/*
 * Takes the customer name, order code and type as extras, but builds its screen by handing itself,
 * a title, the GETWISHMESS address and the order code to PurchaseOrderDetailActivity.load on the
 * shared list layout.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.WebAPI;

/**
 * One intention order: its customer, date, total and goods.
 */
public class IntentionOrderDetailActivity extends BaseActivity {

    public static void start(Context context, String client_name, String order_code, int type) {
        Intent intent = new Intent(context, IntentionOrderDetailActivity.class);
        intent.putExtra("client_name", client_name);
        intent.putExtra("order_code", order_code);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Only the order code is read. If the extra is missing, null is passed on.
        PurchaseOrderDetailActivity.load(this, "意向单详情", WebAPI.GETWISHMESS, getIntent().getStringExtra("order_code"));
    }
}
