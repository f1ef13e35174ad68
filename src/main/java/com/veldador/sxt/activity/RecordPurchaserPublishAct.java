/*
 * Form for filing or resubmitting an overseas purchaser record. init reads an optional record from
 * the info extra, sets the title and fills the fields from it. submit checks every field in order,
 * posts the values to the create URL for a new filing or the update URL for a resubmission, and
 * closes the screen on success.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.Certification2Response;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 境外采购商备案：新建，或带着已有备案重新提交
 */
public class RecordPurchaserPublishAct extends BaseActivity implements View.OnClickListener {

    /**
     * FIELDS and NAMES are parallel: the text of FIELDS[i] is sent under NAMES[i], so index 4
     * sends ed_phone as tel. A new field has to be added to both arrays at the same index.
     */
    private static final int[] FIELDS = {R.id.ed_company, R.id.ed_credit_code, R.id.ed_nationality, R.id.ed_company_address,
            R.id.ed_phone, R.id.ed_social_account, R.id.ed_birth_date, R.id.ed_sex};
    private static final String[] NAMES = {"company_name", "cert_code", "nationality", "address", "tel", "social_account",
            "birth_date", "sex"};

    /** The filed record being resubmitted; null for a new filing. */
    private Certification2Response.PursDataBean info;

    public static void start(Context context, Certification2Response.PursDataBean info) {
        Intent intent = new Intent(context, RecordPurchaserPublishAct.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_record_purchaser_publish;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
        // A missing extra gives null, which selects the new-filing title, skips the prefill and
        // makes submit use the create URL.
        info = (Certification2Response.PursDataBean) getIntent().getSerializableExtra("info");
        ((TextView) $(R.id.tv_title)).setText(info == null ? R.string.sxt_record_publish_purchaser : R.string.sxt_record_republish_user);
        if (info != null) {
            // Values follow FIELDS order; a null getter leaves its field blank.
            String[] values = {info.getCompany_name(), info.getCert_code(), info.getNationality(), info.getAddress(), info.getTel(),
                    info.getSocial_account(), info.getBirth_date(), info.getSex()};
            for (int i = 0; i < FIELDS.length; i++) ((EditText) $(FIELDS[i])).setText(values[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a quick second tap, so one press sends the form only once.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_publish) {
            submit();
        }
    }

    private void submit() {
        // The builder collects parameters as the loop runs. An early return drops it, so nothing
        // is sent until every field passes.
        HttpManager.Builder builder = HttpManager.post().url(info == null ? SxtAPI.OVERSEASRECORDS : SxtAPI.OVERSEASRECORDUPDATES);
        for (int i = 0; i < FIELDS.length; i++) {
            EditText field = $(FIELDS[i]);
            String value = field.getText().toString().trim();
            // The first empty field is named by its own hint.
            if (isEmpty(value)) {
                ToastUtil.getInstance().show(field.getHint().toString());
                return;
            }
            builder.addParams(NAMES[i], value);
        }
        // loading(true) is balanced by loading(false) in each of the three callbacks.
        loading(true);
        builder.exec(new HttpManager.ResponseCallbackWrapper<Object>() {
            @Override
            public void onSuccess(Object data) {
                loading(false);
                ToastUtil.getInstance().show(R.string.sxt_record_success);
                // The screen closes only on success, so the typed values survive an error or
                // network failure.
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
