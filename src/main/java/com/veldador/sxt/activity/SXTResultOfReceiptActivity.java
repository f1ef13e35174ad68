/*
 * Shows the details of one receipt record, picked by the id passed in the start intent. initView
 * reads that id, binds the views and calls getData, which sends a GET to SxtAPI.NEWEXCHANGE plus
 * the id with the user-center token. A non-null response is stored and shown by showData, which
 * fills the text views and a two-column grid of linked orders through ReceiptDetailOrderAdapter. A
 * failure or error only shows a toast and leaves the views empty.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.ReceiptDetailOrderAdapter;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;

/**
 * @describe (结汇详情)
 */

public class SXTResultOfReceiptActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text views filled once by showData after the response arrives.
     */
    private TextView tv_receipt_code, tv_state, tv_name, tv_bank, tv_time, tv_remittance_amount, tv_currency, tv_remaining_amount, tv_apply_for_credit,tv_apply_name,tv_number;
    private ImageView iv_back;
    /**
     * Latest server response; set just before showData reads it.
     */
    private ReceiptResponse info;
    private RecyclerView recyclerView;
    /**
     * Record id from the "id" extra; null if the starter passed none.
     */
    private String id;

    public static void start(Context context, String id) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SXTResultOfReceiptActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_result_of_receipt;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        id = getIntent().getStringExtra("id");
        tv_receipt_code = $(R.id.tv_receipt_code);
        iv_back = $(R.id.iv_back);
        tv_state = $(R.id.tv_state);
        tv_name = $(R.id.tv_name);
        tv_bank = $(R.id.tv_bank);
        tv_number = $(R.id.tv_number);
        tv_time = $(R.id.tv_time);
        tv_remittance_amount = $(R.id.tv_remittance_amount);
        tv_currency = $(R.id.tv_currency);
        tv_apply_for_credit = $(R.id.tv_apply_for_credit);
        tv_remaining_amount = $(R.id.tv_remaining_amount);
        tv_apply_name=$(R.id.tv_apply_name);
        recyclerView = $(R.id.rv_order_list);

        iv_back.setOnClickListener(this);

        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public void getData() {

        // Path form is base/id?token=..., so an id of "42" gives NEWEXCHANGE + "/42?token=" + the
        // token.
        String content = String.format("%s/%s?token=%s",
                SxtAPI.NEWEXCHANGE, id, UserInfoCache.getInstance().getUserInfo().userCenterToken);

        HttpManager.getInstance().get(content, new HttpManager.ResponseCallbackWrapper<ReceiptResponse>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(ReceiptResponse response) {
                if (response != null) {
                    info = response;
                    showData();
                }
            }
        });
    }


    /**
     * Requires info to be non-null; it is only called from onSuccess right after info is set.
     */
    private void showData() {
        tv_state.setText(info.getEx_state());
        tv_receipt_code.setText(info.getEx_apply_number());
        tv_bank.setText(info.getEx_bank());
        tv_number.setText(info.getEx_huiru_liushui());
        tv_name.setText(info.getEx_remit_man());
        tv_remittance_amount.setText(info.getEx_remit_money());
        tv_currency.setText(info.getEx_currency());
        tv_apply_for_credit.setText(info.getEx_applymoney());
        tv_remaining_amount.setText(info.getEx_suramount());
        tv_apply_name.setText(info.getCreate_uname());
        tv_time.setText(info.getCreate_time());
        // The layout manager and adapter are set only here, so the order grid stays empty until
        // data arrives.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // A new adapter is built on each response, getting the order list and the record's
        // currency.
        recyclerView.setAdapter(new ReceiptDetailOrderAdapter(info.getOrder_info(), info.getEx_currency()));

    }

}
