/*
 * Shows the order's price and, when the pay button is pressed, asks the shop server for WeChat
 * payment parameters for the order. It copies them into a PayReq and hands it to the WeChat SDK.
 * Only a refused hand-off is handled here: the failed result screen opens and this screen closes.
 * When the request is sent, the screen stays open. Server errors and network failures only show a
 * toast, so the user can press pay again.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veldador.kjds.R;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;

import java.util.Map;

/**
 * Pays one order with WeChat: the shop prepares the payment (WXPAY + order id) and the request is
 * handed to WeChat. When WeChat cannot take it the order stays unpaid and the failed result shows.
 */
public class KJDSPayAct extends BaseActivity implements View.OnClickListener {
    /**
     * The order id from the start extras. It is used only to build the payment request URL.
     */
    private String orderId;

    public static void start(Context context, String orderId, String price) {
        Intent intent = new Intent(context, KJDSPayAct.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_pay);
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) $(R.id.tv_price)).setText(String.format(getString(R.string.symbol), getIntent().getStringExtra("price")));
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The double-click guard keeps one press from sending two payment requests.
        if (UIHelper.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_publish) {
            wxPay();
        }
    }

    private void wxPay() {
        loading(true);
        // For example, WXPAY + "123" + "?token=" + the shared session token. The token is read
        // from KJDSHomeAct at press time.
        String url = KjdsAPI.WXPAY + orderId + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                loading(false);
                // Each field is copied by the server's lowercase key. A missing key leaves that
                // PayReq field null.
                PayReq req = new PayReq();
                req.appId = data.get("appid");
                req.partnerId = data.get("partnerid");
                req.prepayId = data.get("prepayid");
                req.nonceStr = data.get("noncestr");
                req.timeStamp = data.get("timestamp");
                req.packageValue = data.get("package");
                req.sign = data.get("sign");
                // The API object is created with the app id that came back from the server, not
                // one stored in the app.
                IWXAPI api = WXAPIFactory.createWXAPI(KJDSPayAct.this, req.appId);
                // sendReq returns false when WeChat does not take the request, and only then is
                // the failure shown.
                if (!api.sendReq(req)) {
                    KJDSPayResultAct.start(KJDSPayAct.this, KJDSPayResultAct.RESULT_FAIL);
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The loading indicator is cleared in every branch, so the screen never stays
                // blocked after a reply.
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }
}
