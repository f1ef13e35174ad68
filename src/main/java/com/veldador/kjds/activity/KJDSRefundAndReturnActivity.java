/*
 * Opens for one ordered good and a request type, and titles itself from the kjds_refund_type array
 * at index type + 1. On submit, the trimmed reason is sent with a PUT to PUTREASON plus the good's
 * id, together with the session token and the refund code. A success shows a toast and closes the
 * screen. A server error or network failure shows a message and leaves the typed reason in place
 * for another try.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.OrderDetailsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;

/**
 * Asks for an after-sale service on one ordered good with a reason: type 0 a refund of the money,
 * 1 a return of the goods with the refund, 2 an exchange. The server's refund codes are type + 1.
 */
public class KJDSRefundAndReturnActivity extends BaseActivity implements View.OnClickListener {

    private OrderDetailsBean.DataBean.GoodsBean bean;
    private int type;
    private EditText et_reason;

    public static void start(Context context, OrderDetailsBean.DataBean.GoodsBean goodsBean, int type) {
        context.startActivity(intent(context, KJDSRefundAndReturnActivity.class, goodsBean, type));
    }

    /**
     * This builder is package-visible and takes the screen class, so other screens in the package
     * can reuse the same "data" and "type" extras. NEW_TASK lets a context that is not an activity
     * start the screen.
     */
    static Intent intent(Context context, Class<?> screen, OrderDetailsBean.DataBean.GoodsBean goodsBean, int type) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("data", goodsBean);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_refund_apply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The good arrives as a Serializable extra. Without it, bean is null and the next lines
        // fail.
        bean = (OrderDetailsBean.DataBean.GoodsBean) getIntent().getSerializableExtra("data");
        // Defaults to 0, a money refund. The title then reads array entry type + 1, so type 1
        // shows entry 2.
        type = getIntent().getIntExtra("type", 0);
        ((TextView) $(R.id.tv_title)).setText(getResources().getStringArray(R.array.kjds_refund_type)[type + 1]);
        ((TextView) $(R.id.tv_content)).setText(bean.getTitle());
        et_reason = $(R.id.et_reason);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    private void submit() {
        String reason = et_reason.getText().toString().trim();
        // An empty or whitespace-only reason stops here with a prompt, before any request is sent.
        if (StringUtil.isEmpty(reason)) {
            ToastUtil.getInstance().show(R.string.kjds_input_reason);
            return;
        }
        loading(true);
        // The URL ends in the good's id. "refund" carries the server code type + 1, so type 2
        // sends "3".
        HttpManager.post(mContext).url(KjdsAPI.PUTREASON + bean.getId())
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("refund", String.valueOf(type + 1))
                .addParams("reason", reason)
                .execPut(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.kjds_refund_sent);
                        // The screen closes only on success. In the other branches the entered
                        // reason stays in the field.
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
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
