/*
 * Shows an order's price and, when confirmed, pays that order by its id with one GET request. The
 * screen closes when the server answers with code "200". start puts the id and price into the
 * Intent, initViews reads them back and wires the two buttons, and onClick calls getPay. The
 * request callback turns the loading indicator off on every outcome.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.zhifuBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class PayAct extends BaseActivity implements View.OnClickListener {
    private String orderId;
    private String price;
    private TextView tv_price;

    /**
     * These extra keys must match the ones initViews reads. The price string is shown exactly as
     * given, with no formatting.
     */
    public static void start(Context activity, String orderId, String price) {
        Intent intent = new Intent(activity, PayAct.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", price);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons as a side effect of returning the layout.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.act_kjds_pay1;
    }

    @Override
    public void success(Object... input) {
    }

    @Override
    public void error(Object... input) {
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_pay);
        tv_price = (TextView) $(R.id.tv_price);
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getStringExtra("price");
        tv_price.setText(price);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Ignores taps that come too close together, so one press cannot send two pay requests.
        if (UIHelper.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_publish) {
            getPay();
        }
    }

    private void getPay(){
        loading(true);
        String lingqu = WebAPI.jfpayzhifu;
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // The order id is joined to the base with no separator. For order "42" in Chinese mode
        // this gives the pay base plus "42?language=1", and then the token is appended.
        String requestURL = lingqu+orderId+ "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        requestURL += (("&token=" + token));

        HttpManager.getInstance().getNew(requestURL, new HttpManager.ResponseCallbackWrapper<zhifuBean>() {
            @Override
            public void onError(int code, String tips) {
                loading(false);
                ToastUtil.showToast(tips);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(zhifuBean bean) {
                loading(false);

                // The server message is shown on every success response, paid or not. Only code
                // "200" closes the screen; any other code leaves it open so the user can tap
                // again.
                ToastUtil.showToast(bean.getMsg());
                if (bean.getCode().equals("200")){
                    finish();
                }
            }
        });
    }
}
