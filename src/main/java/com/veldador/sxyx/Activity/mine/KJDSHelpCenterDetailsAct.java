/*
 * Shows one help page picked by the int extra "type". getLayoutId reads the extra and returns one
 * of four layouts for 1 to 4, and initViews then attaches the back button. For type 4 it also
 * makes the tax-rate image tappable, opening ImageShowActivity with preList.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.R;

import java.util.ArrayList;

/*
*   帮助中心-详情
*
* */

public class KJDSHelpCenterDetailsAct extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_tax_rate_table;
    private ArrayList<String> preList = new ArrayList<>();
    private int type;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context as well.
     */
    public static void start(Context context, int type){
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, KJDSHelpCenterDetailsAct.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        // The type is read here because getLayoutId runs before initViews, which also depends on
        // it. A missing extra yields -1 and finishes the screen.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            finish();
        }
        if (type == 1) {
            return R.layout.helpcenter_cancel_order;
        } else if (type == 2) {
            return R.layout.help_prevent_fraud;
        } else if (type == 3) {
            return R.layout.helpcenter_tax_description;
        } else if (type == 4) {
            return R.layout.helpcenter_tax_rate_table;
        }
        return 0;
    }

    @Override
    protected void initViews() {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText("帮助中心");
        if (type == 4) {
            iv_tax_rate_table = (ImageView) $(R.id.iv_tax_rate_table);
            iv_tax_rate_table.setOnClickListener(this);
            // preList gets its single entry only for type 4; the image viewer opens at index 0 of
            // it.
            preList.add("退税图片");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_tax_rate_table:
                ImageShowActivity.newInstance(preList, 0, this);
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
