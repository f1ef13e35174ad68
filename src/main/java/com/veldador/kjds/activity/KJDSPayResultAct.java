/*
 * Shows a payment outcome taken from the "result" extra, switching the icon and texts to their
 * failure variants only for RESULT_FAIL and otherwise leaving the layout's own content. Two
 * seconds after init it opens the home screen and finishes itself.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.kjds.R;
import com.veldador.kjds.utils.UIHelper;

public class KJDSPayResultAct extends BaseActivity implements View.OnClickListener{
    /**
     * Codes callers pass to start; any value other than RESULT_FAIL leaves the layout's default
     * texts and icon.
     */
    public static int RESULT_SUCCESS=0;
    public static int RESULT_FAIL=1;
    private ImageView tv_icon;
    private TextView tv_type;
    private TextView tv_hit;
    private int result;

    public static void start(Context context,int result){
        Intent starter = new Intent(context, KJDSPayResultAct.class);
        starter.putExtra("result",result);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_pay_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tv_title = $(R.id.tv_title);
        tv_title.setText(R.string.kjds_pay_result);
        tv_icon = $(R.id.tv_icon);
        tv_type = $(R.id.tv_type);
        tv_hit = $(R.id.tv_hit);

        // A missing extra reads as 0, the same value as RESULT_SUCCESS.
        result = getIntent().getIntExtra("result",0);
        if(result==RESULT_FAIL){
            tv_icon.setImageResource(R.mipmap.sc_fail);
            tv_type.setText(getString(R.string.kjds_pay_fail));
            tv_hit.setText(getString(R.string.kjds_pay_fail_hit));
        }

        $(R.id.iv_back).setOnClickListener(this);

        // The Handler is created on the main thread, so this runnable runs there 2000 ms later,
        // opening the home screen for either result and then finishing this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(result==RESULT_FAIL){
                    KJDSHomeAct.start(KJDSPayResultAct.this);
                }else {
                    KJDSHomeAct.start(KJDSPayResultAct.this);
                }
                finish();
            }
        },2000);
    }

    @Override
    public void onClick(View v) {
        if (UIHelper.isFastDoubleClick())
            return;
        // The back arrow does the same as the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
