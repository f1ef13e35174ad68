/*
 * Shows the detail page of a shipping order. init colours the status bar, sets the title, wires
 * the back button and looks up eight text views for the order fields. The click handler closes the
 * screen on back and shows a short toast for the right-hand text.
 */
package com.veldador.sxt.activity.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.StatusBarUtil;

import com.veldador.sxyx.Untils.ToastUtil;

/**
 * desc:出运订单详情页
 */
public class SxtOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Eight order text views, looked up by id in init.
     */
    private TextView tv_order1;
    private TextView tv_order2;
    private TextView tv_order3;
    private TextView tv_order4;
    private TextView tv_order5;
    private TextView tv_order6;
    private TextView tv_order7;
    private TextView tv_order8;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // This toast goes through shortToast with the activity as context, unlike the
                // singleton toast used by the preparation screens.
                ToastUtil.shortToast(this,"修改成功");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_sxtorder_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("出运订单详情");
        // Only the back button gets this listener here; the right-hand text is never registered in
        // init.
        $(R.id.iv_back).setOnClickListener(this);
        tv_order1 = (TextView) $(R.id.tv_order1);
        tv_order2 = (TextView) $(R.id.tv_order2);
        tv_order3 = (TextView) $(R.id.tv_order3);
        tv_order4 = (TextView) $(R.id.tv_order4);
        tv_order5 = (TextView) $(R.id.tv_order5);
        tv_order6 = (TextView) $(R.id.tv_order6);
        tv_order7 = (TextView) $(R.id.tv_order7);
        // The order views are bound here, and the shown code sets no text on them, so they show
        // the layout's default text.
        tv_order8 = (TextView) $(R.id.tv_order8);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
