/*
 * Contact profile page that first shows the id, name, phone and avatar passed in the intent, then
 * fetches friend info and recent friend-circle posts to refresh the header and fill a four-column
 * thumbnail grid. The shown name prefers a remark: one from the server or a remark event,
 * otherwise one stored in Preferences under the user id, with the real nickname on a second line.
 * Chat and remark controls are shown only for someone other than the current user. The
 * friend-circle row and the chat button open other screens and close this one; the remark button
 * opens the editor and keeps this screen.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.chat.ChatActivity;
import com.veldador.sxyx.Activity.mine.FriendCirclesActivity;
import com.veldador.sxyx.Activity.mine.SetRemarksActivity;
import com.veldador.sxyx.Adapter.ProfilePageMailListAdapter;
import jiguang.chat.database.ChatUser;
import com.veldador.sxyx.Bean.FriendCircleResponse;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人个人资料页面
 */
public class ProfilePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by startIntent, which writes them, and initViews, which reads them back.
     */
    private static final String USER_ID = "USER_ID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String USER_PHONE = "USER_PHONE";
    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_real_nickname;
    private TextView tv_phone_code;
    private View v_start_chart;
    private RecyclerView rv_images;
    private View v_mail_list;

    private Group mChartGroup;
    private Group mRemarkGroup;
    private View v_remarks;

    private ProfilePageMailListAdapter mAdapter;
    private String userId = "0";
    private String userAvatar = "";
    private String userName = "";
    /**
     * Empty until a remark is known; setUserInfo then falls back to the value stored in
     * Preferences for this user id.
     */
    private String remarkName = "";
    private String userPhone = "";
    /**
     * Passed to FriendCirclesActivity; it is first built from the intent extras and later replaced
     * by the server's copy.
     */
    private FriendInfoResponse.FriendInfoBean mFriendInfoBean;

    /**
     * Does nothing when the context is null or userId is empty; initViews also closes the screen
     * if the id is missing.
     */
    public static void startIntent(String userId, String userName, String phone, String userAvatar, Context context) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, ProfilePageActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(USER_PHONE, phone);
        intent.putExtra(USER_AVATAR, userAvatar);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_profile_page;
    }

    @Override
    protected void initViews() {
        iv_avatar = (ImageView) $(R.id.iv_avatar);
        tv_nickname = (TextView) $(R.id.tv_nickname);
        tv_real_nickname = (TextView) $(R.id.tv_real_nickname);
        tv_phone_code = (TextView) $(R.id.tv_phone_code);
        v_start_chart = $(R.id.v_start_chart);
        rv_images = (RecyclerView) $(R.id.rv_images);
        v_mail_list = $(R.id.v_mail_list);
        mChartGroup = (Group) $(R.id.group);
        mRemarkGroup = (Group) $(R.id.group2);
        v_remarks = $(R.id.v_remarks);

        mAdapter = new ProfilePageMailListAdapter();
        rv_images.setHasFixedSize(true);
        // Four columns match the at most four thumbnails that getFriendInfo collects.
        rv_images.setLayoutManager(new GridLayoutManager(this, 4));
        rv_images.setAdapter(mAdapter);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read without a default, so a missing id gives null, which the isEmpty check below
            // treats as missing.
            userId = bundle.getString(USER_ID);
            userName = bundle.getString(USER_NAME, "");
            userAvatar = bundle.getString(USER_AVATAR, "");
            userPhone = bundle.getString(USER_PHONE, "");
        }
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        } else {
            // Placeholder built from the extras with an empty remark, so opening the friend-circle
            // screen before the server replies still passes a bean.
            mFriendInfoBean = new FriendInfoResponse.FriendInfoBean(userName, userPhone, userAvatar, "");
            // The chat and remark groups are made visible only here, for another user's profile;
            // on one's own profile they keep the visibility set in the layout.
            if (!TextUtils.equals(userId, UserInfoCache.getInstance().getUserID())) {
                mChartGroup.setVisibility(View.VISIBLE);
                mRemarkGroup.setVisibility(View.VISIBLE);
            }
        }
        setUserInfo();
        $(R.id.iv_back).setOnClickListener(this);
        v_mail_list.setOnClickListener(this);
        v_start_chart.setOnClickListener(this);
        v_remarks.setOnClickListener(this);
        // Touches on the thumbnail grid are forwarded to the friend-circle row, so a tap on a
        // picture acts like a tap on the row.
        rv_images.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return v_mail_list.onTouchEvent(event);
            }
        });
        getFriendInfo();
    }

    /**
     * Resolves the shown name: with an empty remark and "A" stored in Preferences for this id, the
     * header shows "A" and the second line shows "昵称: " followed by userName; with no remark
     * anywhere, only userName is shown.
     */
    public void setUserInfo() {
        // A null userName skips the whole name block, so the name views keep whatever they showed
        // before.
        if (userName != null) {
            if (TextUtils.isEmpty(remarkName)) {
                // Preferences is consulted only when no remark is held yet, so a remark from the
                // server or an event takes priority over the stored one.
                remarkName = Preferences.getString(userId);
            }
            if (!TextUtils.isEmpty(remarkName)) {//若备注不为空 显示备注
                if (mFriendInfoBean != null) {
                    mFriendInfoBean.setRemark(remarkName);
                }
                tv_real_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setText(remarkName);
                tv_real_nickname.setText(String.format("昵称: %s", userName));
            } else {
                tv_nickname.setText(userName);
                tv_real_nickname.setVisibility(View.GONE);
            }
        }
        // An empty phone leaves the phone line unchanged rather than clearing it.
        if (!TextUtils.isEmpty(userPhone)) {
            tv_phone_code.setText(String.format("手机号: %s", userPhone));
        }
        ImageLoaderImpl.getInstance().displayUserIcon(userAvatar, iv_avatar);
    }

    private void getFriendInfo() {
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_FRIENDINFO)
                .addParams("friend_id", userId)
                .addParams("user_id", UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<FriendInfoResponse>() {
                    @Override
                    public void onSuccess(FriendInfoResponse response) {
                        // Any exception in parsing, such as a null post list, is swallowed and
                        // leaves the current display as it is.
                        try {
                            if (response == null || response.getData() == null) {
                                return;
                            }
                            List<FriendCircleResponse.FriendCircle> data = response.getData().getRecentFriendCircleList();
                            List<String> images = new ArrayList<String>();
                            // Only the first four posts are examined, taking the first picture of
                            // each; posts with no pictures are skipped, not replaced, e.g. five
                            // posts with the second empty give three thumbnails.
                            for (int i = 0; i < data.size() && i < 4; i++) {
                                List<String> image = data.get(i).getPictures();
                                if (image.size() > 0) {
                                    images.add(image.get(0));
                                }
                            }
                            if (mAdapter != null) {
                                mAdapter.setData(images);
                            }
                            // The server copy overwrites every field, including the remark; if
                            // that remark is empty, setUserInfo falls back to Preferences.
                            FriendInfoResponse.FriendInfoBean friendInfo = response.getData().getFriendInfo();
                            if (friendInfo != null) {
                                mFriendInfoBean = friendInfo;
                                userName = friendInfo.getUser_name();
                                userPhone = friendInfo.getUser_phone();
                                userAvatar = friendInfo.getUser_headPicture_url();
                                remarkName = friendInfo.getRemark();
                                setUserInfo();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    public void success(Object... type) {
    }

    @Override
    public void error(Object... type) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rv_images:
            // Both ids open the friend-circle screen with the current bean and then close this
            // profile.
            case R.id.v_mail_list:
                // 进入朋友圈界面
                FriendCirclesActivity.startIntent(userId, mFriendInfoBean, this);
                finish();
                break;
            // The chat title uses the remark when one is set, otherwise the user name.
            case R.id.v_start_chart:
                // 开始会话界面
                String name = userName;
                if (!TextUtils.isEmpty(remarkName)) {
                    name = remarkName;
                }
                ChatActivity.startChat(userId, name, userAvatar, this);
                finish();
                break;
            case R.id.v_remarks:
                // This screen stays open; onEvent refreshes the header when a remark-change event
                // for this id arrives.
                SetRemarksActivity.startIntent(userId, remarkName, this);
                break;
            default:
                break;
        }
    }

    /**
     * Handles event type 84 only when its arg is a ChatUser with a matching userId, taking that
     * user's userName as the new remark.
     */
    @Override
    public void onEvent(EventCenter center) {
        super.onEvent(center);
        if (center != null) {
            int type = center.type;
            switch (type) {
                // 备注修改
                case 84:
                    Object arg = center.arg;
                    if (arg instanceof ChatUser) {
                        ChatUser user = (ChatUser) arg;
                        if (TextUtils.equals(user.userId, userId)) {
                            remarkName = user.userName;
                            setUserInfo();
                        }
                    }
                    break;
            }
        }
    }
}
