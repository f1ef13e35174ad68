/*
 * Shows one drawer record of the order preparation, with the same structure as the product detail
 * screen. init binds seven text views, reads the record id from the intent and requests the record
 * from the drawer endpoint with the user's token. On success the parsed fields fill the views,
 * with the four address parts joined into one view; on error the message is toasted. The
 * right-hand action is hidden, and its click only shows a success toast.
 */
package com.veldador.sxt.activity.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.PrepareDetail2Response;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * desc:下单准备-开票人管理
 */
public class PrepareDetailActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Record id taken from the "id" extra and used as the last path segment of the request.
     */
    private String mId;
    private TextView tv_prepare1;
    private TextView tv_prepare2;
    private TextView tv_prepare3;
    private TextView tv_prepare4;
    private TextView tv_prepare5;
    private TextView tv_prepare6;
    private TextView tv_prepare7;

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
        return R.layout.sxt_prepare_detail2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("开票人管理");
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        $(R.id.tv_right).setVisibility(View.GONE);
        tv_prepare1 = (TextView) $(R.id.tv_prepare1);
        tv_prepare2 = (TextView) $(R.id.tv_prepare2);
        tv_prepare3 = (TextView) $(R.id.tv_prepare3);
        tv_prepare4 = (TextView) $(R.id.tv_prepare4);
        tv_prepare5 = (TextView) $(R.id.tv_prepare5);
        tv_prepare6 = (TextView) $(R.id.tv_prepare6);
        tv_prepare7 = (TextView) $(R.id.tv_prepare7);
        mId = getIntent().getStringExtra("id");
        // The request starts as soon as the views are bound, so the setters in the callback always
        // find their views assigned.
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Same URL shape as the product screen, "endpoint/id?token=...", built on the drawer
        // endpoint.
        okHttpUitls.get(String.format("%s/%s?token=%s", SxtAPI.PREPAREDETAIL2, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.getInstance().show(msg);

            }

            @Override
            public void success(String jsonObject) {
                Gson gson = new Gson();
                // The parsed bean's data object feeds all seven views; each setter reads it
                // through getData.
                PrepareDetail2Response prepareResponse = gson.fromJson(jsonObject, PrepareDetail2Response.class);
                tv_prepare1.setText(prepareResponse.getData().getDrawer_company());
                tv_prepare2.setText(prepareResponse.getData().getPhone());
                tv_prepare3.setText(prepareResponse.getData().getIdentify_code());
                tv_prepare4.setText(prepareResponse.getData().getLicense_number());
                tv_prepare5.setText(prepareResponse.getData().getTax_comfirm_time());
                // Province, city, county and address are concatenated with no separator; for
                // example the parts "A", "B", "C" and "D" display as "ABCD", and a null part shows
                // as the text "null".
                tv_prepare6.setText(prepareResponse.getData().getProvince()+
                        prepareResponse.getData().getCity()+
                        prepareResponse.getData().getCounty()+
                        prepareResponse.getData().getAddress());
                // The goods address comes from its own field and is shown apart from the joined
                // address above.
                tv_prepare7.setText(prepareResponse.getData().getGoods_address());
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
