/*
 * Shows a fixed layout under the membership-terms title, with a back arrow; no content is loaded
 * into it from code.
 */
package com.veldador.sxyx.Activity.mine;

import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;

/**
 * The gold-membership terms, opened from the membership form and from the member details.
 */
public class MemberWebActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_web;
    }

    @Override
    protected boolean needEventBus() {
        return false;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.member_terms);
        // onBackPressed acts like the system back key and finishes this screen.
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void success(Object... objs) {
    }

    @Override
    public void error(Object... objs) {
    }
}
