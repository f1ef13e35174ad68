/*
 * Fills a read-only contract screen from one order object passed whole through the intent, so it
 * makes no network call. start puts the item under "info", and init reads it back with
 * getSerializableExtra under the same key.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.OrderSupplyDetailResponse;

/**
 * The contract of a supply-side order: contract number, price, delivery and payment terms and the
 * salesman, passed in whole under "info".
 */
public class MySupplyContractActivity extends BaseActivity {

    public static void start(Context context, OrderSupplyDetailResponse.OrderSupplyDetialInfo item) {
        Intent intent = new Intent(context, MySupplyContractActivity.class);
        intent.putExtra("info", item);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mysupply_contract;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.contract_detial);
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        OrderSupplyDetailResponse.OrderSupplyDetialInfo info =
                (OrderSupplyDetailResponse.OrderSupplyDetialInfo) getIntent().getSerializableExtra("info");
        // Without the extra, the title and back arrow still work, but every field keeps its layout
        // text.
        if (info == null) {
            return;
        }
        ((TextView) $(R.id.tv_contract)).setText(getString(R.string.order_contract_number, info.purchase_code));
        ((TextView) $(R.id.tv_price_total)).setText("¥" + info.pur_price);
        ((TextView) $(R.id.tv_delivery_time)).setText(info.delivery_date);
        ((TextView) $(R.id.tv_pay_time)).setText(info.payable_day);
        ((TextView) $(R.id.tv_pay_name)).setText(info.bank_account);
        // With no salesman the line keeps its layout text. Otherwise the name and phone are joined
        // by one space, such as "Li 138...".
        if (info.salesmaninfo != null) {
            ((TextView) $(R.id.tv_salesman)).setText(info.salesmaninfo.u_truename + " " + info.salesmaninfo.u_tel);
        }
    }
}
