/*
 * Shows the foreign-trade company onboarding details on a single page without tabs. init sets the
 * title and wires the back button to onClick, which closes the screen.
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
 * 类描述：外贸公司入驻认证详情页
 */
public class CertificationDetailAct3 extends BaseActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                ToastUtil.shortToast(this, "修改成功");
                break;
            default:
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText("外贸公司入驻");
        // The back button is the only view that init registers with this listener.
        $(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected int getLayout() {
        // This uses the second detail layout rather than the tabbed one shared by the other two
        // detail screens.
        return R.layout.sxt_act_certification_detail2;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
