/*
 * Shows one merchant-number record of the order preparation, built like the other two detail
 * screens. init binds five text views, reads the record id from the intent and requests the record
 * from the merchant endpoint with the user's token. On success the parsed number, main product,
 * contact, phone and address fill the views in that order; on error the message is toasted. The
 * right-hand action is hidden, and clicking it only shows a success toast.
 */
package com.veldador.sxt.activity.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.PrepareDetail3Response;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * desc:下单准备-商户号管理
 */
public class PrepareDetailActivity3 extends BaseActivity implements View.OnClickListener {
    private TextView tv_prepare1;
    private TextView tv_prepare2;
    private TextView tv_prepare3;
    private TextView tv_prepare4;
    private TextView tv_prepare5;
    /**
     * Record id from the "id" extra; it is the path segment the request uses.
     */
    private String mId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                ToastUtil.getInstance().show("提交成功");
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_prepare_detail3;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("商户号管理");
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        $(R.id.tv_right).setVisibility(View.GONE);
        tv_prepare1 = (TextView) $(R.id.tv_prepare1);
        tv_prepare2 = (TextView) $(R.id.tv_prepare2);
        tv_prepare3 = (TextView) $(R.id.tv_prepare3);
        tv_prepare4 = (TextView) $(R.id.tv_prepare4);
        tv_prepare5 = (TextView) $(R.id.tv_prepare5);
        mId = getIntent().getStringExtra("id");
        // Fetching starts right away, so the screen shows the layout's default text until the
        // reply arrives.
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // The URL follows the same "endpoint/id?token=..." shape as the other detail screens, here
        // with the merchant endpoint.
        okHttpUitls.get(String.format("%s/%s?token=%s", SxtAPI.PREPAREDETAIL3, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.getInstance().show(msg);

            }

            @Override
            public void success(String jsonObject) {
                Gson gson = new Gson();
                // All five setters read the data object of the parsed reply.
                PrepareDetail3Response prepareResponse = gson.fromJson(jsonObject, PrepareDetail3Response.class);
                tv_prepare1.setText(prepareResponse.getData().getNumber());
                tv_prepare2.setText(prepareResponse.getData().getMain_product());
                tv_prepare3.setText(prepareResponse.getData().getLinkman());
                tv_prepare4.setText(prepareResponse.getData().getTelephone());
                tv_prepare5.setText(prepareResponse.getData().getAddress());
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
