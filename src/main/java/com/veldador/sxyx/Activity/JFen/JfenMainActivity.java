/*
 * Shows the user's current balance from the JFEN endpoint and one list that switches between two
 * record histories. Both histories load from the server into the same DuiHuanAdapter. Every resume
 * fetches the balance again and reloads the history that jilu's label does not name. Taps on ll2
 * swap the label and the title and then reload. Each request turns the loading indicator on, and
 * each of its callbacks turns it off again.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.Jifen.DuiHuanAdapter;
import com.veldador.sxyx.Bean.JfenBean;
import com.veldador.sxyx.Bean.jfpayBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class JfenMainActivity extends BaseActivity {
    /**
     * jilu names the history that a tap on ll2 would switch to, and rv_title names the history on
     * screen; both the ll2 handler and onResume read jilu to decide which history to load.
     */
    TextView back, jifennumber, shop, jilu,rv_title;
    RecyclerView mRecyclerView;
    DuiHuanAdapter mDuiHuanAdapter;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_jfen_main;
    }

    @Override
    protected void initViews() {
        back = (TextView) $(R.id.back);
        jifennumber = (TextView) $(R.id.jifennumber);
        shop = (TextView) $(R.id.shop);
        jilu = (TextView) $(R.id.jilu);
        mRecyclerView = (RecyclerView) $(R.id.rv1);
        rv_title = (TextView) $(R.id.rv_title);
        // One span with orientation 1 (vertical) gives a plain single-column list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        // A single adapter serves both histories, and each load replaces its data as a whole.
        mDuiHuanAdapter = new DuiHuanAdapter(R.layout.item_jifenduihuan, this);
        mRecyclerView.setAdapter(mDuiHuanAdapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Opens JiFenShopActivity; onResume fetches the balance here again whenever this screen
        // returns to the front.
        $(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JfenMainActivity.this, JiFenShopActivity.class));
            }
        });


        // The label shows the record type that a tap switches to
        $(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label matches neither string, the tap does nothing and the list stays as
                // it is.
                switch (jilu.getText().toString().trim()) {
                    case "兑换记录":
                        jilu.setText("积分记录");
                        rv_title.setText("兑换记录");
                        getDuihuanDeatil();
                        break;
                    case "积分记录":
                        jilu.setText("兑换记录");
                        rv_title.setText("积分记录");
                        getJifenDeatil();
                        break;
                }

            }
        });


    }


    //积分记录
    private void getJifenDeatil() {
        // Every callback below calls loading(false), so the indicator clears on success, error or
        // failure alike.
        loading(true);

        String token = UserInfoCache.getInstance().getUserInfo().token;
        // The language flag is "1" when the app is set to Chinese and "0" otherwise, followed by
        // the cached user's token.
        String url = WebAPI.jfadd + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0") + "&token=" + token;
        // Page 0 with page size 10000 asks for the whole history in one request; no later page is
        // ever requested.
        url = url + "&pageIndex=0";
        url = url + "&pageSize=10000";

        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<jfpayBean>() {
            @Override
            public void onError(int code, String err) {
                loading(false);
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(jfpayBean response) {
                loading(false);
                // Only code "200" updates the list; any other code leaves the previous rows on
                // screen and shows no message.
                if (response.getCode().equals("200")) {
                    mDuiHuanAdapter.setNewData(response.getData());
                    mDuiHuanAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    //兑换记录
    private void getDuihuanDeatil() {
        loading(true);

        String token = UserInfoCache.getInstance().getUserInfo().token;
        // Same request shape as getJifenDeatil but against jfpay; the result is parsed into the
        // same jfpayBean type, so both histories share the adapter's row layout.
        String url = WebAPI.jfpay + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0") + "&token=" + token;
        url = url + "&pageIndex=0";
        url = url + "&pageSize=10000";

        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<jfpayBean>() {
            @Override
            public void onError(int code, String err) {
                loading(false);
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(jfpayBean response) {
                loading(false);
                if (response.getCode().equals("200")) {
                    mDuiHuanAdapter.setNewData(response.getData());
                    mDuiHuanAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getJfen();

        // Loads the history that jilu's label does not name, matching the title the ll2 handler
        // would have set. For example, the label "积分记录" loads getDuihuanDeatil and titles the list
        // "兑换记录". Unlike the click handler, this text is not trimmed, and a label matching neither
        // string refreshes only the balance.
        switch (jilu.getText().toString()) {
            case "积分记录":
                getDuihuanDeatil();
                rv_title.setText("兑换记录");
                break;
            case "兑换记录":
                getJifenDeatil();
                rv_title.setText("积分记录");
                break;
        }
    }

    private void getJfen() {
        loading(true);
        String url = WebAPI.JFEN + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        String token = UserInfoCache.getInstance().getUserInfo().token;
        url = url + "&token=" + token;


        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<JfenBean>() {


            @Override
            public void onSuccess(JfenBean response) {
                loading(false);
                if (response.getCode().equals("200")) {

                    // If reading the balance out of the response throws, the text falls back to
                    // "0" rather than keeping an old value.
                    try {
                        jifennumber.setText(response.getData().getIntegral());
                    } catch (Exception e) {
                        jifennumber.setText("0");
                    }
                }
            }

            @Override
            public void onError(int code, String err) {
                loading(false);
                // The error text is shown as a toast, while onFail only hides the indicator.
                ToastUtil.showToast(err);
            }

            @Override
            public void onFail() {
                loading(false);
            }
        });

    }


    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }
}
