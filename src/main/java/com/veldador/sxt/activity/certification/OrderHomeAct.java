/*
 * Shows the order entry screen with two order options. onClick starts OrderDetailAct with a type
 * value that decides the service-type subtitle shown there. init sets the title and registers the
 * back button and both option rows.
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
 * 类描述：首页
 */

public class OrderHomeAct extends BaseActivity implements View.OnClickListener{

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderHomeAct.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_ck_ts:
                // Type 2 makes OrderDetailAct show the comprehensive-export subtitle.
                OrderDetailAct.start(this, 2);
                break;
            case R.id.rl_sc_dd:
                // Type 1, like any value other than 2, makes OrderDetailAct show the
                // market-purchase subtitle.
                OrderDetailAct.start(this, 1);
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.sxt_act_order_home;
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("立即下单");
        $(R.id.iv_back).setOnClickListener(this);
        // Both option rows must be registered here, because onClick reacts only to views given
        // this listener.
        $(R.id.rl_ck_ts).setOnClickListener(this);
        $(R.id.rl_sc_dd).setOnClickListener(this);

    }
}
