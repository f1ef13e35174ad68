/*
 * Shows the form for adding a merchant number. init sets the title and a submit button. onClick
 * closes the screen on back, and on submit shows a toast asking the user to complete the
 * information.
 */
package com.veldador.sxt.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 类描述：添加商户号页面
 */

public class NewOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Unlike the other screens in this package, this uses the ToastUtil singleton's
                // show method instead of shortToast with a context.
                ToastUtil.getInstance().show("请填写完善信息");
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_neworder;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("添加商户号");
        $(R.id.iv_back).setOnClickListener(this);
        ((TextView) $(R.id.tv_right)).setText("提交");
        // Submit is registered only after its label is set, and it routes to the tv_right branch
        // of onClick.
        $(R.id.tv_right).setOnClickListener(this);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
