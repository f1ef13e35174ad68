/*
 * Shows one customer's details and records a view of that customer. start passes the customer id
 * as the "id" extra. initViews binds the text and image views, then fires two separate requests.
 * getData loads the CustomerInfo and show fills in the views. count reports the visit and, on
 * success, posts EVENT_KDB_CUSTOMER_CLICK on the default EventBus. The edit button opens the
 * customer editor with the last loaded record. An EVENT_KDB_EDIT_CUSTOMER event reloads the
 * details, so changes made in the editor appear here.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.kdb.bean.CustomerInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户详情
 */
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Takes a plain Context and uses startActivity, so no result comes back to the caller.
     */
    public static void start(Context context,String id){
        Intent intent = new Intent(context,CustomerDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }
    private ImageView iv_head;
    private TextView tv_name,tv_phone,tv_qq,tv_wechat,tv_email,tv_company,tv_job,tv_address,tv_note;
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.kdb_activity_customer_detail;
    }
    /**
     * Kept so that an edit event can reload the same customer later.
     */
    private String customer_id;
    @Override
    protected void initViews() {
        iv_head = (ImageView) $(R.id.iv_head);
        tv_name = (TextView) $(R.id.tv_name);
        tv_phone = (TextView) $(R.id.tv_phone);
        tv_qq = (TextView) $(R.id.tv_qq);
        tv_wechat = (TextView) $(R.id.tv_wechat);
        tv_email = (TextView) $(R.id.tv_email);
        tv_company = (TextView) $(R.id.tv_company);
        tv_job = (TextView) $(R.id.tv_job);
        tv_address = (TextView) $(R.id.tv_address);
        tv_note = (TextView) $(R.id.tv_note);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_edit).setOnClickListener(this);
        customer_id = getIntent().getStringExtra("id");
        // The two requests run independently, so they may finish in either order. count does not
        // touch any view, so its timing does not affect what is shown.
        getData(customer_id);
        count(customer_id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.iv_edit://编辑
                // mCustomerInfo stays null until getData succeeds, so a tap before then passes
                // null to the editor.
                AddCustomerActivity.start(this,mCustomerInfo);
                break;
        }
    }//次数
    /**
     * Builds for example CUSTOMER_CLICK?customer_id=12&token=abc. Only a successful call posts the
     * click event; errors and failures are silent.
     */
    private void count(String id) {
        String url = String.format("%s?customer_id=%s&token=%s",
                KdbAPI.CUSTOMER_CLICK, id,UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<Object>() {
            @Override
            public void onSuccess(Object data) {
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_KDB_CUSTOMER_CLICK));
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFail() {

            }
        });
    }
    private CustomerInfo mCustomerInfo;
    //获取客户详情
    private void getData(String customer_id){
        // The spinner is turned off in every callback branch: success, error and failure.
        loading(true);
        String url = String.format("%s?id=%s&token=%s",KdbAPI.CUSTOMER_DETAIL,customer_id,UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CustomerInfo>() {

            @Override
            public void onError(int code, String errInfo) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(CustomerInfo customerInfo) {
                loading(false);
                mCustomerInfo = customerInfo;
                show();
            }
        });
    }

    private void show(){
        // A null body from the server leaves the views as they were.
        if (mCustomerInfo == null){return;}
        tv_name.setText(mCustomerInfo.name);
        tv_phone.setText(mCustomerInfo.telephone);
        tv_qq.setText(mCustomerInfo.qq);
        tv_wechat.setText(mCustomerInfo.wechat);
        tv_email.setText(mCustomerInfo.email);
        tv_company.setText(mCustomerInfo.company);
        tv_job.setText(mCustomerInfo.position);
        tv_address.setText(mCustomerInfo.address);
        tv_note.setText(mCustomerInfo.remark);
        // The image URL is KDB_HOST followed directly by headimg, with no separator added between
        // them.
        ImageLoaderImpl.getInstance().displayCircle(WebAPI.KDB_HOST + mCustomerInfo.headimg,iv_head);
    }
    @Override
    public void error(Object... objects) {

    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Reloads with the stored customer_id and does not reuse the event's contents.
        if (eventCenter.type == EventCenter.EVENT_KDB_EDIT_CUSTOMER){
            getData(customer_id);
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void success(Object... objects) {

    }
}
