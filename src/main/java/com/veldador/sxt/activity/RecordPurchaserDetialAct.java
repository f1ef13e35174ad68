/*
 * Read-only screen for the user's overseas purchaser filing. init requests the record with the
 * user-center token, fills eight text views on success and keeps the record in info. The top-right
 * button opens RecordPurchaserPublishAct with that record for resubmission, which works only after
 * the request has returned data.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification2Response;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 境外采购商备案详情；右上角重新提交
 */
public class RecordPurchaserDetialAct extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a non-null record arrives; onClick checks it, so a tap on resubmit before then
     * does nothing.
     */
    private Certification2Response.PursDataBean info;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordPurchaserDetialAct.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_record_purchaser_detial;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_record_publish_purchaser);
        ((TextView) $(R.id.tv_right)).setText(R.string.sxt_republish);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        // The token travels in the query string, so getUserInfo must return a logged-in user by
        // this point.
        String url = String.format("%s?token=%s", SxtAPI.OVERSEASRECORDS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<Certification2Response.PursDataBean>() {
            @Override
            public void onSuccess(Certification2Response.PursDataBean data) {
                if (data == null) return;
                info = data;
                // ids and values are parallel arrays: values[i] goes into view ids[i], so both
                // must keep the same order and length. For example, index 4 writes the phone
                // number into tv_phone.
                int[] ids = {R.id.tv_company, R.id.tv_credit_code, R.id.tv_nationality, R.id.tv_company_address, R.id.tv_phone,
                        R.id.tv_social_account, R.id.tv_birth_date, R.id.tv_sex};
                String[] values = {data.getCompany_name(), data.getCert_code(), data.getNationality(), data.getAddress(), data.getTel(),
                        data.getSocial_account(), data.getBirth_date(), data.getSex()};
                for (int i = 0; i < ids.length; i++) ((TextView) $(ids[i])).setText(values[i]);
            }

            @Override
            public void onError(int code, String message) {
                // Server errors and network failures only show a toast; the fields stay empty and
                // info stays null.
                ToastUtil.getInstance().show(message);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_right && info != null) {
            RecordPurchaserPublishAct.start(this, info);
        }
    }
}
