/*
 * Acts as the certification hub. It has three rows, and each one opens its own detail screen. init
 * registers the back button and the rows with this activity, and onClick maps each view id to the
 * activity it starts.
 */
package com.veldador.sxt.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 类描述：认证信息首页
 */
public class CertificationHomeAct extends BaseActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent with no extras; the caller's context must be able to start an
     * activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CertificationHomeAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // ll_1, ll_2 and ll_3 open CertificationDetailAct1, CertificationDetailAct2 and
            // CertificationDetailAct3 in that order. The hub stays on the back stack, so back
            // returns here.
            case R.id.ll_1:
                startActivity(new Intent(this, CertificationDetailAct1.class));
                break;
            case R.id.ll_2:
                startActivity(new Intent(this, CertificationDetailAct2.class));
                break;
            case R.id.ll_3:
                startActivity(new Intent(this, CertificationDetailAct3.class));
                break;
            default:
                break;
        }

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The title, back button and all three rows must be bound here, because onClick reacts
        // only to views registered with this listener.
        StatusBarUtil.setColor(this, 0);
        ((TextView)$(R.id.tv_title)).setText("认证信息");
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.ll_1).setOnClickListener(this);
        $(R.id.ll_2).setOnClickListener(this);
        $(R.id.ll_3).setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_home;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
