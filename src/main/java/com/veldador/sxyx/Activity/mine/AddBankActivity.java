/*
 * Collects a cardholder name and a card number and posts them with the cached user token to add a
 * bank card. Tapping "complete" runs check, which stops at the first empty field with a toast, and
 * only then calls submit. Submit shows the loading state, sends the request, and each of the three
 * callbacks clears that state before showing its toast. Only a successful response closes the
 * screen; a failure or error leaves the entered values in place so the user can retry.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account_name;
    private EditText et_card_number;
    private TextView tv_right;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddBankActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        // The layout is the shared modify-bank screen, so initViews changes its title and
        // right-hand button to fit adding a card.
        return R.layout.activity_modify_bank;
    }

    @Override
    protected void initViews() {
        et_account_name = (EditText) $(R.id.et_account_name);
        et_card_number = (EditText) $(R.id.et_card_number);
        tv_right = (TextView)$(R.id.tv_right);

        ((TextView)$(R.id.tv_title)).setText(getString(R.string.add_bank_card));

        // The right-hand title button is made visible here and acts as the submit trigger, routed
        // through onClick to check.
        tv_right.setText(R.string.complete);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        $(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void success(Object... value) {

    }

    @Override
    public void error(Object... value) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                check();
                break;
        }
    }

    private void check() {
        // The name is checked before the card number, so when both are empty only the name prompt
        // appears and nothing is sent.
        if (StringUtil.isEmpty(et_account_name.getText().toString())) {
            ToastUtil.showToast("请填写持卡人姓名");
            return;
        }
        if (StringUtil.isEmpty(et_card_number.getText().toString())) {
            ToastUtil.showToast("请填写银行卡号");
            return;
        }
        submit();
    }

    private void submit() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.ADDUSERBANKINFO)
                .addParams("sxyxUserToken", UserInfoCache.getInstance().getUserInfo().sxyxUserToken)
                .addParams("bankname", getString(R.string.ccb))
                .addParams("cardnumber", et_card_number.getText().toString().trim())
                .addParams("accountname", et_account_name.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        // The loading state must be cleared in every callback, or the indicator
                        // would stay up after the request ends.
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(BaseResponse userInfo) {
                        loading(false);
                        ToastUtil.showToast(R.string.modify_success);
                        // Finishing only on success returns the user to the previous screen once
                        // the card is added.
                        finish();
                    }
                });
    }
}
