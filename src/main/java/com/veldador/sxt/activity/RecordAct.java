/*
 * Offers a menu screen with a back button and two rows. Each row opens its publish screen, passing
 * null as the second argument. init sets the status bar color, the title and the three click
 * listeners, and onClick sends each view id to its target.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.StatusBarUtil;

public class RecordAct extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RecordAct.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Sets the status bar color to 0 before the title and listeners are set up.
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(getString(R.string.sxt_record));
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.rl_user).setOnClickListener(this);
        $(R.id.rl_purchaser).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_user:
                // Both publish screens are opened with null as their second argument.
                RecordUserPublishAct.start(this, null);
                break;
            case R.id.rl_purchaser:
                RecordPurchaserPublishAct.start(this, null);
                break;
        }
    }
}
