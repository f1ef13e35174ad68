/*
 * Form for adding a settlement bank card. Bank and currency are each picked in SXTSelectActivity
 * under their own request code, and onActivityResult stores the choice in bank or coin and shows
 * its value. submit checks bank, currency, account name and card number in that order, posts the
 * four values and closes the screen on success.
 */
package com.veldador.sxt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.SXTBankSelRespnose;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 添加结汇银行卡：选择银行和币种，填写户名和卡号
 */
public class sxt_AddbankCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bank, tv_coin;
    private EditText ed_account_name, ed_bank_card;
    /**
     * Both hold a picker result and stay null until picked; submit sends their ids.
     */
    private SXTBankSelRespnose bank, coin;

    /** Started from the card list's add row, which hands over a non-activity context. */
    public static void start(Context context) {
        Intent intent = new Intent(context, sxt_AddbankCardActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity. An Activity caller gets no flag, so the screen opens in that
        // caller's task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_add_bank_card;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_add_bank_card);
        tv_bank = $(R.id.tv_bank);
        tv_coin = $(R.id.tv_coin);
        ed_account_name = $(R.id.ed_account_name);
        ed_bank_card = $(R.id.ed_bank_card);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.ll_bank).setOnClickListener(this);
        $(R.id.ll_coin).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps inside the guard window are dropped, so a double tap can't submit the card
        // twice.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_bank:
                SXTSelectActivity.start(this, SXTSelectActivity.REQUEST_CODE_BANK);
                break;
            case R.id.ll_coin:
                SXTSelectActivity.start(this, SXTSelectActivity.REQUEST_CODE_COIN);
                break;
            case R.id.tv_publish:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent keeps the earlier choice.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        // Both request codes return the same SXTBankSelRespnose type under info, so one read
        // serves both branches; for any other request code the value is read and ignored.
        SXTBankSelRespnose picked = (SXTBankSelRespnose) data.getSerializableExtra("info");
        if (requestCode == SXTSelectActivity.REQUEST_CODE_BANK) {
            bank = picked;
            tv_bank.setText(picked.getValue());
        } else if (requestCode == SXTSelectActivity.REQUEST_CODE_COIN) {
            coin = picked;
            tv_coin.setText(picked.getValue());
        }
    }

    private void submit() {
        String name = ed_account_name.getText().toString().trim();
        // All spaces are removed, not just those at the ends, so a grouped number like 6222 0000
        // 1234 is sent as 622200001234.
        String number = ed_bank_card.getText().toString().replace(" ", "");
        // Only the first missing value gets a toast, and nothing is sent until all four are
        // present.
        if (bank == null) {
            ToastUtil.getInstance().show(R.string.sxt_choose_bank);
        } else if (coin == null) {
            ToastUtil.getInstance().show(R.string.choose_currency);
        } else if (isEmpty(name)) {
            ToastUtil.getInstance().show(R.string.sxt_input_account_name);
        } else if (isEmpty(number)) {
            ToastUtil.getInstance().show(R.string.sxt_input_bank_card);
        } else {
            loading(true);
            // bank and coin send their ids, not the text shown in tv_bank and tv_coin.
            HttpManager.post().url(SxtAPI.ADDBANKS)
                    .addParams("bank_id", bank.getId())
                    .addParams("currency_id", coin.getId())
                    .addParams("account_name", name)
                    .addParams("bank_account_no", number)
                    .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            loading(false);
                            ToastUtil.getInstance().show(R.string.submission_success);
                            // The screen closes only after success, so a failed request leaves the
                            // form filled.
                            finish();
                        }

                        @Override
                        public void onError(int code, String message) {
                            loading(false);
                            ToastUtil.getInstance().show(message);
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.getInstance().showNetError();
                        }
                    });
        }
    }
}
