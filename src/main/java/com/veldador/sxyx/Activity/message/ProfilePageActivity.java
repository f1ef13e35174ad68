/*
 * Shows one user's profile: avatar, remark or nickname, phone, and up to four thumbnails from
 * recent friend-circle posts. Intent extras seed the fields, which setUserInfo draws at once.
 * getFriendInfo then posts to the server and, on success, replaces the fields and draws them
 * again. The chat and remark entries are made visible only for users other than the current user.
 * Remark changes arrive as EventCenter events and trigger a redraw.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.ProfilePageMailListAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.FriendCircleResponse;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.database.ChatUser;

public class ProfilePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by startIntent and init.
     */
    private static final String USER_ID = "USER_ID";
    private static final String USER_AVATAR = "USER_AVATAR";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_PHONE = "USER_PHONE";

    private ImageView iv_avatar;
    private TextView tv_nickname;
    private TextView tv_real_nickname;
    private TextView tv_phone_code;
    private View v_start_chart;
    private RecyclerView rv_images;
    private View v_mail_list;
    private ProfilePageMailListAdapter mAdapter;
    private Group mChartGroup;
    private Group mRemarkGroup;
    private View v_remarks;

    private String userId = "0";
    private String userAvatar = "";
    private String userName = "";
    private String userPhone = "";
    /**
     * Empty until it is filled from AppApplication, the server or a remark event. When it is
     * non-empty, it replaces the nickname as the title and as the chat name.
     */
    private String remarkName = "";
    /**
     * Seeded from the extras with an empty remark and replaced by the server's bean. It is passed
     * on to FriendCirclesActivity.
     */
    private FriendInfoResponse.FriendInfoBean mFriendInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opaque light-grey status bar, used together with needStatusBarTransparent returning
        // false.
        StatusBarUtil.setColor(this, 0xfff7f7f7);
    }

    public static void startIntent(String userId, String userName, String userPhone, String userAvatar, Context mContext) {
        // Does nothing without a context or a user id, so the screen is never opened for an empty
        // id.
        if (mContext == null || TextUtils.isEmpty(userId)) return;
        Intent intent = new Intent(mContext, ProfilePageActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(USER_PHONE, userPhone);
        intent.putExtra(USER_AVATAR, userAvatar);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_profile_page;
    }

    @Override
    protected boolean needStatusBarTransparent() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        iv_avatar = $(R.id.iv_avatar);
        tv_nickname = $(R.id.tv_nickname);
        tv_real_nickname = $(R.id.tv_real_nickname);
        tv_phone_code = $(R.id.tv_phone_code);
        v_start_chart = $(R.id.v_start_chart);
        rv_images = $(R.id.rv_images);
        v_mail_list = $(R.id.v_mail_list);
        mChartGroup = $(R.id.group);
        mRemarkGroup = $(R.id.group2);
        v_remarks = $(R.id.v_remarks);

        mAdapter = new ProfilePageMailListAdapter();
        rv_images.setHasFixedSize(true);
        // Four columns, matching the four images at most that getFriendInfo supplies.
        rv_images.setLayoutManager(new GridLayoutManager(this, 4));
        rv_images.setAdapter(mAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString(USER_ID);
            userName = bundle.getString(USER_NAME, "");
            userAvatar = bundle.getString(USER_AVATAR, "");
            userPhone = bundle.getString(USER_PHONE, "");
        }
        // The id is needed by both the server query and every action, so the screen closes without
        // it.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        mFriendInfoBean = new FriendInfoResponse.FriendInfoBean(userName, userPhone, userAvatar, "");
        // On the user's own profile these groups keep their layout visibility.
        if (!TextUtils.equals(userId, UserInfoCache.getInstance().getUserID())) {
            mChartGroup.setVisibility(View.VISIBLE);
            mRemarkGroup.setVisibility(View.VISIBLE);
        }
        setUserInfo();
        $(R.id.iv_back).setOnClickListener(this);
        v_mail_list.setOnClickListener(this);
        v_start_chart.setOnClickListener(this);
        v_remarks.setOnClickListener(this);

        //RecyclerView 占用了 clickable 事件，因此这里需要让 RecyclerView 事件往上级下发
        rv_images.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Grid touches go to v_mail_list's onTouchEvent, so a tap on the images fires the
                // mail-list click and opens the friend circle.
                return v_mail_list.onTouchEvent(event);
            }
        });
        getFriendInfo();
    }

    public void setUserInfo() {
        // A remark is looked up from AppApplication only when none is known. The phone line
        // changes only for a non-empty phone, and the avatar is always reloaded.
        if (userName != null) {
            if (TextUtils.isEmpty(remarkName)){
                remarkName = AppApplication.getChatUserRemarkName(userId);
            }
            if (!TextUtils.isEmpty(remarkName)){
                if (null != mFriendInfoBean) mFriendInfoBean.setRemark(remarkName);
                tv_real_nickname.setVisibility(View.VISIBLE);
                tv_nickname.setText(remarkName);
                tv_real_nickname.setText(String.format("昵称: %s", userName));
            }else{
                tv_nickname.setText(userName);
                tv_real_nickname.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(userPhone)) {
            tv_phone_code.setText(String.format("手机号: %s", userPhone));
        }
        ImageLoaderImpl.getInstance().displayUserIcon(userAvatar, iv_avatar);
    }

    private void getFriendInfo() {
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_FRIENDINFO)
                .addParams("friend_id", userId)
                .addParams("user_id",UserInfoCache.getInstance().getUserID())
                .execute(new HttpManager.ResponseCallback<FriendInfoResponse>() {
                    @Override
                    public void onSuccess(FriendInfoResponse response) {
                        try {
                            if (null != response && null != response.getData()) {
                                List<FriendCircleResponse.FriendCircle> circleList = response.getData().getRecentFriendCircleList();
                                List imageList = new ArrayList<>();
                                // 取最近 4 条朋友圈各自的第一张图片
                                for (int i = 0; i < circleList.size() && i < 4; i++) {
                                    List photoInfos = circleList.get(i).getPictures();
                                    if (photoInfos.size() > 0)
                                        imageList.add(photoInfos.get(0));
                                }
                                if (null != mAdapter) mAdapter.setData(imageList);
                                FriendInfoResponse.FriendInfoBean friendInfoBean = response.getData().getFriendInfo();
                                if (null != friendInfoBean) {
                                    mFriendInfoBean = friendInfoBean;
                                    userName = friendInfoBean.getUser_name();
                                    userPhone = friendInfoBean.getUser_phone();
                                    userAvatar = friendInfoBean.getUser_headPicture_url();
                                    // The server's remark replaces the local one even when it is
                                    // empty. setUserInfo then falls back to the AppApplication
                                    // lookup.
                                    remarkName = friendInfoBean.getRemark();
                                    setUserInfo();
                                }
                            }
                        }catch (Exception ignored){}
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rv_images:
            case R.id.v_mail_list:
                FriendCirclesActivity.startIntent(userId,mFriendInfoBean,this);
                // Opening the friend circle or a chat closes this profile.
                finish();
                break;
            case R.id.v_remarks:
                SetRemarksActivity.startIntent(userId,remarkName,this);
                break;
            case R.id.v_start_chart:
                String chatName = userName;
                // A known remark is preferred as the chat title.
                if (!TextUtils.isEmpty(remarkName)) chatName = remarkName;
                ChatActivity.startChat(userId, chatName, userAvatar, this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        if (event != null && event.type == EventCenter.EVENT_REFRESH_FRIEND_REMARK && event.arg instanceof ChatUser){
            ChatUser chatUser = (ChatUser)event.arg;
            // Only events for this profile's user apply. Their userName carries the new remark.
            if (TextUtils.equals(chatUser.userId,userId)){
                remarkName = chatUser.userName;
                setUserInfo();
            }
        }
    }
}
