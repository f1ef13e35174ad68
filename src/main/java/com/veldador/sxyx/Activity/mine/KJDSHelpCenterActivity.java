/*
 * Help center menu: each of four rows opens KJDSHelpCenterDetailsAct with its own type number from
 * 1 to 4, and the back icon closes the screen.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;

/**
 * 帮助中心
 */
public class KJDSHelpCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ll_type1;
    private LinearLayout ll_type2;
    private LinearLayout ll_type3;
    private LinearLayout ll_type4;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KJDSHelpCenterActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_helpcenter;
    }

    @Override
    protected void initViews() {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) $(R.id.tv_title);
        ll_type1 = (LinearLayout) $(R.id.ll_type1);
        ll_type2 = (LinearLayout) $(R.id.ll_type2);
        ll_type3 = (LinearLayout) $(R.id.ll_type3);
        ll_type4 = (LinearLayout) $(R.id.ll_type4);
        // The shared title view gets its text here, so the layout needs no title string of its
        // own.
        tv_title.setText("帮助中心");
        ll_type1.setOnClickListener(this);
        ll_type2.setOnClickListener(this);
        ll_type3.setOnClickListener(this);
        ll_type4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Row numbers 1 to 4 match the four layouts that KJDSHelpCenterDetailsAct.getLayoutId
            // picks for each type.
            case R.id.ll_type1:
                KJDSHelpCenterDetailsAct.start(KJDSHelpCenterActivity.this,1);
                break;
            case R.id.ll_type2:
                KJDSHelpCenterDetailsAct.start(KJDSHelpCenterActivity.this,2);
                break;
            case R.id.ll_type3:
                KJDSHelpCenterDetailsAct.start(KJDSHelpCenterActivity.this,3);
                break;
            case R.id.ll_type4:
                KJDSHelpCenterDetailsAct.start(KJDSHelpCenterActivity.this,4);
                break;
        }
    }

    @Override
    public void success(Object... arg) {

    }

    @Override
    public void error(Object... arg) {

    }
}
