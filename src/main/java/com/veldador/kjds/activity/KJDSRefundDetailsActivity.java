/*
 * Loads one after-sale request for an ordered good with a GET on the same PUTREASON path that the
 * apply screen PUTs to, keyed by the good's id and the session token. The reply fills one text
 * view from the kjds_refund_content template: the good's title, its count, the request kind, and
 * its progress. No loading indicator is shown, and failures only show a toast.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.KJDSOrderBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;

/**
 * One refund or after-sale request of an ordered good (by its order-goods id): the good, its
 * count, the kind of request and how far it has got.
 */
public class KJDSRefundDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_content;

    public static void start(Context context, String oid) {
        Intent intent = new Intent(context, KJDSRefundDetailsActivity.class);
        intent.putExtra("oid", oid);
        // NEW_TASK lets the screen be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_refund_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.kjds_refund_details);
        $(R.id.iv_back).setOnClickListener(this);
        tv_content = $(R.id.tv_content);
        // The "oid" extra is placed directly in the path. For example, PUTREASON + "88" +
        // "?token=" + the token.
        String url = KjdsAPI.PUTREASON + getIntent().getStringExtra("oid") + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<KJDSOrderBean.DataBean.GoodsBean>() {
            @Override
            public void onSuccess(KJDSOrderBean.DataBean.GoodsBean data) {
                // refund and state come back as numeric text and are used directly as indexes into
                // the two arrays. For example, refund "2" selects entry 2 of kjds_refund_type, the
                // same entry the apply screen shows as its title for type 1. Text that is not a
                // number makes parseInt throw.
                tv_content.setText(getString(R.string.kjds_refund_content, data.getTitle(), data.getNum(),
                        getResources().getStringArray(R.array.kjds_refund_type)[Integer.parseInt(data.getRefund())],
                        getResources().getStringArray(R.array.kjds_refund_state)[Integer.parseInt(data.getState())]));
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) onBackPressed();
    }
}
