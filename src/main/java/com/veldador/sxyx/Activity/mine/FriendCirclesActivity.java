/*
 * Shows a friend's detail screen by putting a `MailListDetailFragment` into `fl_content`. It
 * passes the launching intent's extras, the user id and the friend bean, to the fragment
 * unchanged.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.MailListDetailFragment;

public class FriendCirclesActivity extends BaseActivity {

    private FrameLayout mFrameLayout;

    /**
     * Does nothing when the bean or the context is null. The extra keys `USER_ID` and `USER_BEAN`
     * reach the fragment through the forwarded bundle.
     */
    public static void startIntent(String userid, FriendInfoResponse.FriendInfoBean bean, Context context) {
        if (bean != null && context != null){
            Intent intent = new Intent(context, FriendCirclesActivity.class);
            intent.putExtra("USER_ID", userid);
            intent.putExtra("USER_BEAN", bean);
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_friend_circles;
    }

    @Override
    protected void initViews() {
        mFrameLayout = (FrameLayout) $(R.id.fl_content);
        Bundle bundle = getIntent().getExtras();
        MailListDetailFragment fragment = MailListDetailFragment.newInstance(bundle);
        // `commitAllowingStateLoss` commits even after the activity's state has been saved. In
        // that case the transaction may not be restored later.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,fragment).commitAllowingStateLoss();
    }

    /**
     * Both callbacks are left empty; the fragment handles all the content.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
