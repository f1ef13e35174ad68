/*
 * Form for a settlement order: the user picks a receiving bank card in SXTSelectActivity, enters
 * an amount and submits. The picked card comes back through onActivityResult and is kept in card.
 * publish checks the card, then the amount, posts the card id and amount, and closes the screen on
 * success.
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
import com.veldador.sxt.bean.SXTBankSelCardResponse;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 结汇下单：选择收款银行卡，填写结汇金额
 */
public class SettlementPublishAct extends BaseActivity implements View.OnClickListener {

    private TextView tv_bank_card;
    private EditText ed_money;
    /**
     * Null until a card is picked; publish refuses to send while it is null.
     */
    private SXTBankSelCardResponse card;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettlementPublishAct.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_settlement_publish;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_settlement_publish);
        tv_bank_card = $(R.id.tv_bank_card);
        ed_money = $(R.id.ed_money);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.ll_bank_card).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so one press opens one picker or sends one order.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_bank_card:
                SXTSelectActivity.start(this, SXTSelectActivity.REQUEST_CODE_BANK_CARD);
                break;
            case R.id.tv_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled picker, another request code or a missing
        // intent leaves the previous card in place.
        if (resultCode == Activity.RESULT_OK && requestCode == SXTSelectActivity.REQUEST_CODE_BANK_CARD && data != null) {
            card = (SXTBankSelCardResponse) data.getSerializableExtra("info");
            // The label shows the bank name, then the currency in full-width brackets, then the
            // account number, e.g. Bank A（USD）1234.
            tv_bank_card.setText(String.format("%s（%s）%s", card.getBankName(), card.getCoinName(), card.getBankAccountNo()));
        }
    }

    private void publish() {
        // The checks run in order and stop at the first miss, so only one toast shows.
        if (card == null) {
            ToastUtil.getInstance().show(R.string.sxt_sel_bank_card_title);
            return;
        }
        if (isEmpty(ed_money.getText().toString().trim())) {
            ToastUtil.getInstance().show(R.string.sxt_input_settle_amount);
            return;
        }
        loading(true);
        // The amount is read again and trimmed, the same value the empty check saw; the card's id
        // goes as bank_account_id.
        HttpManager.post().url(SxtAPI.SETTLEMENTEXCHANGES)
                .addParams("bank_account_id", card.getId())
                .addParams("settle_amount", ed_money.getText().toString().trim())
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The loading indicator is turned off in all three callbacks before the
                        // toast.
                        loading(false);
                        ToastUtil.getInstance().show(R.string.submission_success);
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
