/*
 * Shows the record-filing details of the signed-in merchant and lets the user open the record list
 * or re-submit the filing. init binds the views, wires the three click targets and then calls
 * getData. getData fetches the record with the cached user-center token; on success it keeps the
 * response in detialInfo and calls showData to fill the views. The same detialInfo is handed to
 * RecordUserPublishAct from the right-hand action, so what that screen prefills depends on whether
 * a load has already succeeded.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.RecordUserDetialResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.StringUtil;

public class RecordUserDetialAct extends BaseActivity implements View.OnClickListener {

    private TextView tv_trade_name;
    private TextView tv_record;
    private TextView tv_right;

    private TextView tv_license; //营业执照 注册号
    private TextView tv_legal_name;//法人姓名
    private TextView tv_company; //公司名称
    private TextView tv_legal_code; //法人证件编号
    private TextView tv_phone; //固定电话
    private TextView tv_contact_phone; //联系人电话
    private TextView tv_company_address; //注册地址
    private TextView tv_customs_number; //海关注册编码
    private TextView tv_credit_code; //统一社会信用代码
    private TextView tv_type; //注册类型
    private TextView tv_email; //邮箱
    private TextView tv_sccode;
    private TextView tv_purs_name;
    private TextView tv_state;

    private RelativeLayout rl_trade_name; //入驻主体
    private RelativeLayout rl_sccode;
    private RelativeLayout rl_purs_name;

    /**
     * Last successful response from getData; it stays null until a load succeeds and is not
     * cleared when a later request fails.
     */
    private RecordUserDetialResponse detialInfo;

    /**
     * Passes no extras, because this screen loads its own data from the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RecordUserDetialAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_state = (TextView) $(R.id.tv_state);

        tv_license = (TextView) $(R.id.tv_license);
        tv_legal_name = (TextView) $(R.id.tv_legal_name);
        tv_company = (TextView) $(R.id.tv_company);
        tv_legal_code = (TextView) $(R.id.tv_legal_code);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_contact_phone = (TextView) $(R.id.tv_contact_phone);
        tv_company_address = (TextView) $(R.id.tv_company_address);
        tv_customs_number = (TextView) $(R.id.tv_customs_number);
        tv_credit_code = (TextView) $(R.id.tv_credit_code);
        tv_type = (TextView) $(R.id.tv_type);
        tv_email = (TextView) $(R.id.tv_email);
        tv_sccode = (TextView) $(R.id.tv_sccode);
        tv_purs_name = (TextView) $(R.id.tv_purs_name);
        tv_record = (TextView) $(R.id.tv_record);
        tv_right = (TextView) $(R.id.tv_right);

        tv_trade_name = (TextView) $(R.id.tv_trade_name);

        rl_sccode = (RelativeLayout) $(R.id.rl_sccode);
        rl_purs_name = (RelativeLayout) $(R.id.rl_purs_name);
        rl_trade_name = (RelativeLayout) $(R.id.rl_trade_name);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_record).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);

        // Runs after every view is bound, because the success callback goes straight into
        // showData, which writes to those views.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_record:
                RecordAct.start(this);
                break;
            case R.id.tv_right:
                // Hands over detialInfo as it is; if no load has succeeded it is null, and the
                // publish screen then opens as a new filing with its "publish" title.
                RecordUserPublishAct.start(this, detialInfo);
                break;
        }
    }

    public void getData() {
        // The token goes in as a query parameter, for example "<MERCHANTRECORDS>?token=abc";
        // getUserInfo() is dereferenced here, so a user must already be cached.
        String url = String.format("%s?token=%s", SxtAPI.MERCHANTRECORDS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<RecordUserDetialResponse>() {

            @Override
            public void onError(int code, String message) {
                // Shows the server's message; detialInfo and the views keep whatever they held
                // before.
                ToastUtil.getInstance().show(message);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(RecordUserDetialResponse response) {
                detialInfo = response;
                showData();
            }
        });
    }

    private void showData() {
        // Returns without touching any view when there is no response or no data block, so the
        // layout's defaults stay on screen.
        if (detialInfo == null || detialInfo.getData() == null) {
            return;
        }
        tv_state.setText(detialInfo.getCurrentState(this.getApplicationContext()));
        // Both actions are shown only when the state code is 3; for every other code both are
        // hidden.
        if (detialInfo.getStateCode() == 3) {
            tv_record.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_record.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
        }

        tv_license.setText(detialInfo.getData().getBusiness_licence_num());
        tv_legal_name.setText(detialInfo.getData().getFaren_name());
        tv_company.setText(detialInfo.getData().getCompany_name());
        tv_legal_code.setText(detialInfo.getData().getFaren_code());
        tv_phone.setText(detialInfo.getData().getTel());
        tv_contact_phone.setText(detialInfo.getData().getContact_phone());
        tv_company_address.setText(detialInfo.getData().getAddress());
        tv_credit_code.setText(detialInfo.getData().getCert_code());
        tv_type.setText(detialInfo.getData().getType());
        tv_email.setText(detialInfo.getData().getEmail());

        // The three optional rows are only ever made visible here; nothing in this class hides
        // them again, and their text is set only when the value is non-empty.
        if (!StringUtil.isEmpty(detialInfo.getData().getSc_code())) {
            rl_sccode.setVisibility(View.VISIBLE);
            tv_sccode.setText(detialInfo.getData().getSc_code());
        }

        if (!StringUtil.isEmpty(detialInfo.getData().getPurs_partnername())) {
            rl_purs_name.setVisibility(View.VISIBLE);
            tv_purs_name.setText(detialInfo.getData().getPurs_partnername());
        }

        if (!StringUtil.isEmpty(detialInfo.getData().getTrade_name())) {
            rl_trade_name.setVisibility(View.VISIBLE);
            tv_trade_name.setText(detialInfo.getData().getTrade_name());
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_record_user_detial;
    }

}
