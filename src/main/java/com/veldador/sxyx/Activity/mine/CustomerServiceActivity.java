/*
 * Lists customer service contacts fetched from WebAPI.GETCONTACTSERVICE in a vertical
 * RecyclerView. initViews installs one CustomerServiceAdapter and then calls getData. On success,
 * getData passes the response's data field to that adapter. A loading indicator covers the
 * request, and error messages are shown as a toast.
 */
package com.veldador.sxyx.Activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.CustomerServiceAdapter;
import com.veldador.sxyx.Bean.CustomerServiceResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    private CustomerServiceAdapter adapter;

    /**
     * Launch helper that builds the Intent for callers.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initViews() {
        TextView textView = (TextView) $(R.id.tv_title);
        textView.setText(getString(R.string.call_customer_service));
        $(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is assigned here before getData runs, so the callback never finds it
        // null.
        recyclerView.setAdapter(adapter = new CustomerServiceAdapter());
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Sends no parameters, unlike the other requests in these screens that pass the user token, so
     * it does not depend on UserInfoCache. The previous rows stay in place until a new response
     * arrives.
     */
    public void getData(){
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETCONTACTSERVICE)
                .execute(new HttpManager.ResponseCallback<CustomerServiceResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(error);
                        loading(false);
                    }

                    @Override
                    public void onSuccess(CustomerServiceResponse data) {
                        loading(false);
                        // A null response keeps the current rows; data.data is passed on as
                        // received, even when it is null.
                        if (data != null) {
                            adapter.setData(data.data);
                        }
                    }
                });
    }
}
