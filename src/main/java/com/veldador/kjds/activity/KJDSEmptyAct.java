/*
 * Empty-state screen shared by the balance and the points views. The caller picks one with the int
 * extra "type", and init() chooses the matching icon, Chinese and English messages and title. The
 * back arrow and the back text both close it.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.kjds.R;

public class KJDSEmptyAct extends BaseActivity implements View.OnClickListener{

    private ImageView iv_icon;
    private TextView tv_empty;
    private TextView tv_empty_en;
    /**
     * Only 0 and 1 are handled; 0 is also the value when the extra is missing.
     */
    private int type;   //0代表余额，1代表积分
    private int image;
    private String empty, empty_en;

    public static void start(Context context,int type){
        Intent intent = new Intent(context,KJDSEmptyAct.class);
        intent.putExtra("type",type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_empty;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        iv_icon = $(R.id.iv_icon_empty);
        tv_empty = $(R.id.tv_empty);
        tv_empty_en = $(R.id.tv_empty_en);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_back).setOnClickListener(this);

        // Example: start(ctx, 1) gives the no_integral icon, "暂无积分" and the integral title, while
        // start(ctx, 0) or a missing extra gives the balance set.
        type = getIntent().getIntExtra("type",0);
        if (type == 0){
            image = R.mipmap.no_balance;
            empty = "暂无余额";
            empty_en = "There is no balance~";
            ((TextView)$(R.id.tv_title)).setText(getString(R.string.balance));
        }else if (type == 1){
            image = R.mipmap.no_integral;
            empty = "暂无积分";
            empty_en = "No points yet~";
            ((TextView)$(R.id.tv_title)).setText(getString(R.string.integral));
        }

        // For a type other than 0 or 1 neither branch runs, so image stays 0 and both strings stay
        // null.
        iv_icon.setImageResource(image);
        tv_empty.setText(empty);
        tv_empty_en.setText(empty_en);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back || id == R.id.tv_back) {
            onBackPressed();
        }
    }
}
