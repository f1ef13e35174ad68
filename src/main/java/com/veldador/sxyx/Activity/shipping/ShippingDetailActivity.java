/*
 * Shows one shipping quote fetched by id and lets the user edit or delete it. init reads the id
 * from the "id" intent extra, binds the views and wires the clicks. getShipDetail then fetches
 * JSON with the user's token and fills each text view from the parsed bean, and onResume repeats
 * that fetch. The right-hand header button opens ShippingBoajiaDetailActivity with the same id and
 * an edit flag of 1. The delete button sends a delete request for that id and closes the screen
 * once it succeeds.
 */
package com.veldador.sxyx.activity.shipping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Activity.shipping.ShippingBoajiaDetailActivity;
import com.veldador.sxyx.Bean.ShippingDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

/**
 * Handles its own clicks, so onClick decides what to do from the id of the view that was pressed.
 */
public class ShippingDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_ship1;
    private TextView tv_ship2;
    private TextView tv_ship3;
    private TextView tv_ship4;
    private TextView tv_ship5;
    private TextView tv_ship6;
    private TextView tv_ship7;
    private TextView tv_ship8;
    private TextView tv_ship9;
    private TextView tv_ship10;
    private TextView tv_ship11;
    private TextView tv_ship12;
    private TextView tv_ship13;
    private TextView tv_ship14;
    private TextView tv_ship15;
    private TextView tv_ship16;
    private TextView tv_ship17;
    private TextView tv_ship18;
    private TextView tv_ship19;
    private TextView bt_delete;
    private TextView tv_xjr;
    private TextView tv_xjrq;
    private TextView tv_bjrq;
    private TextView et_bz;

    /**
     * Id of the quote being shown, taken from the intent; it goes into the detail URL, the delete
     * URL and the edit screen's intent.
     */
    private String mId;

    @Override
    public void onClick(View v) {
        // Only the back, edit and delete views register this listener, so these three cases cover
        // every click that can arrive here.
        switch (v.getId()){
            case R.id.bt_delete:
                del();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Passes the same id plus edit = 1, so the next screen gets both the quote to load
                // and the edit flag.
                Intent intent = new Intent(this,ShippingBoajiaDetailActivity.class);
                intent.putExtra("id",mId);
                intent.putExtra("edit",1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // mId must be set before getShipDetail runs, because the request URL is built from it.
        mId = getIntent().getStringExtra("id");
        getShipDetail();

        iv_back = $(R.id.iv_back);
        tv_title = $(R.id.tv_title);
        tv_title.setText("报价详情");
        tv_right = $(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("编辑");
        tv_ship1 = $(R.id.tv_ship1);
        tv_ship2 = $(R.id.tv_ship2);
        tv_ship3 = $(R.id.tv_ship3);
        tv_ship4 = $(R.id.tv_ship4);
        tv_ship5 = $(R.id.tv_ship5);
        tv_ship6 = $(R.id.tv_ship6);
        tv_ship7 = $(R.id.tv_ship7);
        tv_ship8 = $(R.id.tv_ship8);
        tv_ship9 = $(R.id.tv_ship9);
        tv_ship10 = $(R.id.tv_ship10);
        tv_ship11 = $(R.id.tv_ship11);
        tv_ship12 = $(R.id.tv_ship12);
        tv_ship13 = $(R.id.tv_ship13);
        tv_ship14 = $(R.id.tv_ship14);
        tv_ship15 = $(R.id.tv_ship15);
        tv_ship16 = $(R.id.tv_ship16);
        tv_ship17 = $(R.id.tv_ship17);
        tv_ship18 = $(R.id.tv_ship18);
        tv_ship19 = $(R.id.tv_ship19);
        bt_delete = $(R.id.bt_delete);

        // The extra views bound after the listeners are display-only and get no click handling.
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        tv_xjr = $(R.id.tv_xjr);
        tv_xjrq = $(R.id.tv_xjrq);
        tv_bjrq = $(R.id.tv_bjrq);
        et_bz = $(R.id.et_bz);
    }

    private void getShipDetail() {
        OKHttpUitls httpUitls = new OKHttpUitls();
        // The URL is the enquiry endpoint, the id as a path segment, and the token as a query
        // parameter. With mId "42" it becomes ENQUIRYS + "/42?token=" + the stored token.
        httpUitls.get(String.format("%s/%s?token=%s", WebAPI.ENQUIRYS, mId,UserInfoCache .getInstance().getUserInfo().userCenterToken));
        httpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                // A failed fetch only shows the message, so the views keep whatever text they had
                // before.
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void success(String json) {
                // Parses the whole response into ShippingDetailBean; each view below reads one
                // field of its data object.
                ShippingDetailBean bean = new Gson().fromJson(json,ShippingDetailBean.class);
                // tv_ship1 to tv_ship19 are filled in a fixed order of fields, so the numbering
                // has to match the layout's rows.
                tv_ship1.setText(bean.getData().getRiseport());
                tv_ship2.setText(bean.getData().getGoalport());
                tv_ship3.setText(bean.getData().getShippinghouse());
                tv_ship4.setText(bean.getData().getValiditydate());
                tv_ship5.setText(bean.getData().getSaildate());
                tv_ship6.setText(bean.getData().getBoxmoney20());
                tv_ship7.setText(bean.getData().getBoxmoney40());
                tv_ship8.setText(bean.getData().getBoxmoney40HQ());
                tv_ship9.setText(bean.getData().getBoxmoney45());
                tv_ship10.setText(bean.getData().getName());
                tv_ship11.setText(bean.getData().getLinkman());
                tv_ship12.setText(bean.getData().getTel());
                tv_ship13.setText(bean.getData().getOffertype());
                tv_ship14.setText(bean.getData().getSailperiod());
                tv_ship15.setText(bean.getData().getWharf());
                tv_ship16.setText(bean.getData().getTranport());
                tv_ship17.setText(bean.getData().getSailday());
                tv_ship18.setText(bean.getData().getStartday());
                tv_ship19.setText(bean.getData().getEndday());
                // These four views show the enquirer, the enquiry date, the quote date and the
                // remark.
                tv_xjr.setText(bean.getData().getEnquiryuname());
                tv_xjrq.setText(bean.getData().getEnquirydate());
                tv_bjrq.setText(bean.getData().getDate());
                et_bz.setText(bean.getData().getBz());

            }
        });
    }

    private void del() {

        // Shows the loading indicator; every callback below hides it again before anything else,
        // whatever the result.
        loading(true);
        // Sends a delete to SXSHIPPINGDETAIL + "/" + mId, with the token added as a parameter.
        HttpManager.post(this)
                .url(WebAPI.SXSHIPPINGDETAIL+"/"+mId)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        loading(false);
                        ToastUtil.getInstance().show("删除成功");
                        // Closes the screen only after the server confirms the delete.
                        finish();
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        // onFail carries no message, so a generic network-error toast is shown
                        // instead.
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(int status, String errorInfo) {
                        loading(false);
                        // Server-side errors show the server's own text to the user.
                        ToastUtil.getInstance().show(errorInfo);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Fetches again on every resume, so values changed on the edit screen appear when the user
        // comes back.
        getShipDetail();
        super.onResume();
    }

    @Override
    protected int getLayout() {
        // Layout resource that holds every view id looked up in init.
        return R.layout.activity_shippingdetail;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
