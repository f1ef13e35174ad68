/*
 * Credit-application form. init fires two independent GETs: one fills in the company name, and the
 * other shows the remaining usable credit and caches it in creditUsable. The "all" button copies
 * that cached amount into the input, the delete icon clears the input, and publish posts the typed
 * amount to ADDQUOTAS and closes the screen on success. A loading indicator is turned on before
 * the post and turned off in each of its three callbacks.
 */
package com.veldador.sxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.CompanyNameResponse;
import com.veldador.sxyx.Bean.QuotasResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.kjds.utils.UIHelper;

/**
 * 申请额度页面
 */
public class SettlementApplyCreditAct extends BaseActivity implements View.OnClickListener {

    private EditText ed_money;
    private TextView tv_company_name, tv_remaining_amount;
    /**
     * Usable credit as text from the quota response, with null stored as an empty string. It stays
     * null until getQuotas succeeds.
     */
    private String creditUsable;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettlementApplyCreditAct.class);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        TextView tv_title = $(R.id.tv_title);
        tv_title.setText(R.string.sxt_apply_credit);

        tv_company_name = $(R.id.tv_company_name);
        tv_remaining_amount = $(R.id.tv_remaining_amount);
        ed_money = $(R.id.ed_money);


        $(R.id.tc_amount_all).setOnClickListener(this);
        $(R.id.iv_delete).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);

        getCompanyNames();
        getQuotas();
    }

    @Override
    public void onClick(View v) {
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tc_amount_all:
                // If tapped before the quota response arrives, creditUsable is still null, so the
                // field receives no amount.
                ed_money.setText(creditUsable);
                break;
            case R.id.iv_delete:
                ed_money.setText("");
                break;
            case R.id.tv_publish:
                publishCredit();
                break;
        }
    }

    /**
     * 申请
     */
    private void publishCredit() {
        // Success, server error and network failure are separate callback paths, so each one has
        // to call loading(false) itself.
        loading(true);
        HttpManager.post()
                .url(SxtAPI.ADDQUOTAS)
                .addParams("apply_money", ed_money.getText().toString())
                .exec(new HttpManager.ResponseCallbackWrapper<Object>(){

                    @Override
                    public void onSuccess(Object response) {
                        loading(false);
                        ToastUtil.getInstance().show(getString(R.string.sxt_apply_success));
                        // When this screen was opened from SettlementAct, closing it here triggers
                        // that screen's onResume refresh of status and tile locks.
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        loading(false);
                        ToastUtil.getInstance().show(error);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    /**
     * 获取公司名称
     */
    public void getCompanyNames() {
        String url = String.format("%s?token=%s", SxtAPI.COMPANYNAMES, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CompanyNameResponse>() {
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(CompanyNameResponse response) {
                if (response != null) {
                    // Only coop_name is displayed. A null response keeps the layout's placeholder
                    // text.
                    tv_company_name.setText(response.getCoop_name());
                }
            }
        });
    }

    /**
     * 获取公司额度
     */
    public void getQuotas() {
        OKHttpUitls httpUitls = new OKHttpUitls();
        String url = String.format("%s?token=%s", SxtAPI.QUOTAS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        httpUitls.get(url);
        httpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String json) {
                QuotasResponse res = new Gson().fromJson(json, QuotasResponse.class);
                // Example: if my_quota is "5000", the label is sxt_credit_usable formatted with
                // 5000 and creditUsable becomes "5000". A null my_quota still formats the label
                // but leaves creditUsable empty.
                if (res.getData() != null) {
                    tv_remaining_amount.setText(getString(R.string.sxt_credit_usable, res.getData().getMy_quota()));
                    creditUsable = res.getData().getMy_quota() == null ? "" : res.getData().getMy_quota();
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_settlement_apply_credit;
    }
}
