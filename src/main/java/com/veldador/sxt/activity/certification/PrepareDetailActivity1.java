/*
 * Shows one product record of the order preparation. init binds eleven text views and an image
 * view, then reads the record id from the launching intent and starts a GET request at once. The
 * request URL joins the product endpoint, the id and the signed-in user's token. On success the
 * JSON reply is parsed with Gson and each field goes into its text view; on error the message is
 * shown as a toast. The right-hand action is hidden, and clicking it only shows a success toast.
 */
package com.veldador.sxt.activity.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.PrepareDetail1Response;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * desc:下单准备-产品管理
 */
public class PrepareDetailActivity1 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_pic;
    private TextView tv_prepare1;
    private TextView tv_prepare2;
    private TextView tv_prepare3;
    private TextView tv_prepare4;
    private TextView tv_prepare5;
    private TextView tv_prepare6;
    private TextView tv_prepare7;
    private TextView tv_prepare8;
    private TextView tv_prepare9;
    private TextView tv_prepare10;
    private TextView tv_prepare11;
    /**
     * Record id from the intent extra "id"; String.format writes a null id as the text "null" in
     * the request path.
     */
    private String mId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Only a toast is shown; no request is sent from this click.
                ToastUtil.getInstance().show("提交成功");
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_prepare_detail1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("产品管理");
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        // The listener is set before hiding, so the action stays wired if the view is made visible
        // later.
        $(R.id.tv_right).setVisibility(View.GONE);
        tv_prepare1 = (TextView) $(R.id.tv_prepare1);
        tv_prepare2 = (TextView) $(R.id.tv_prepare2);
        tv_prepare3 = (TextView) $(R.id.tv_prepare3);
        tv_prepare4 = (TextView) $(R.id.tv_prepare4);
        tv_prepare5 = (TextView) $(R.id.tv_prepare5);
        tv_prepare6 = (TextView) $(R.id.tv_prepare6);
        tv_prepare7 = (TextView) $(R.id.tv_prepare7);
        tv_prepare8 = (TextView) $(R.id.tv_prepare8);
        tv_prepare9 = (TextView) $(R.id.tv_prepare9);
        tv_prepare10 = (TextView) $(R.id.tv_prepare10);
        tv_prepare11 = (TextView) $(R.id.tv_prepare11);
        iv_pic = (ImageView) $(R.id.iv_pic);
        // The id must be read before getdetail runs, because the request URL is built from it.
        mId = getIntent().getStringExtra("id");
        getdetail();
    }

    private void getdetail() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Example: endpoint E, id 7 and token T give "E/7?token=T". The token comes from the
        // cached user info, so a user must be signed in before this screen opens.
        okHttpUitls.get(String.format("%s/%s?token=%s", SxtAPI.PREPAREDETAIL1, mId, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        // The listener is attached after get is called, and replies reach the screen only through
        // these two callbacks.
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                // The error text from the HTTP helper is shown as is, and the text views keep
                // their layout values.
                ToastUtil.getInstance().show(msg);

            }

            @Override
            public void success(String jsonObject) {
                Gson gson = new Gson();
                // The reply is parsed into the response bean, and every setter below reads through
                // getData, so the reply must carry a data object.
                PrepareDetail1Response prepareResponse = gson.fromJson(jsonObject, PrepareDetail1Response.class);
                // Each tv_prepareN shows one fixed field of the data object; moving a setter line
                // changes which label in the layout that value appears under.
                tv_prepare1.setText(prepareResponse.getData().getName());
                tv_prepare2.setText(prepareResponse.getData().getEname());
                tv_prepare3.setText(prepareResponse.getData().getHscode());
                tv_prepare4.setText(prepareResponse.getData().getBrand());
                tv_prepare5.setText(prepareResponse.getData().getVersion());
                tv_prepare6.setText(prepareResponse.getData().getPackageX());
                tv_prepare7.setText(prepareResponse.getData().getMaterial());
                tv_prepare8.setText(prepareResponse.getData().getComponent());
                tv_prepare9.setText(prepareResponse.getData().getTax_rate());
                tv_prepare10.setText(prepareResponse.getData().getNumber());
                tv_prepare11.setText(prepareResponse.getData().getAbout());
            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
