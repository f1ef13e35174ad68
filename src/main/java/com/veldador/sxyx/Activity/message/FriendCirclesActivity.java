/*
 * Shows a friend's detail page: startIntent packs the user id and friend bean into extras, and
 * init passes the whole extras bundle unchanged to MailListDetailFragment, which fills fl_content.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.fragment.MailListDetailFragment;

/**
 * 好友圈
 */

public class FriendCirclesActivity extends BaseActivity{

    private FrameLayout mFrameLayout;

    public static void startIntent(String userID, FriendInfoResponse.FriendInfoBean friendInfo, Context context) {
        // Nothing starts when the friend info or context is null; a null userID is still passed
        // through.
        if (friendInfo == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, FriendCirclesActivity.class);
        intent.putExtra("USER_ID", userID);
        intent.putExtra("USER_BEAN", friendInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_friend_circles;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        mFrameLayout = $(R.id.fl_content);

        MailListDetailFragment mailListDetailFragment = MailListDetailFragment.newInstance(getIntent().getExtras());
        // replace swaps out whatever fragment fl_content already holds, and
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, mailListDetailFragment)
                .commitAllowingStateLoss();

    }
}
