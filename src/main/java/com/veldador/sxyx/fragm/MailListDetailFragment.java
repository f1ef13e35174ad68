/*
 * Shows a scrolling feed of posts for either the logged-in user or, when the arguments carry a
 * non-empty user id, for a friend. Position 0 of the list is always a header item built by
 * initHeader from a name, avatar and cover, and page 1 results are placed after a copy of it,
 * while later pages fetched on reaching the bottom are appended. Praise, comment and delete change
 * the adapter's data first and then post the change to the server, and a new cover goes from the
 * image picker through compression and upload before the header is updated. The fields cur,
 * loadingMore, mUserId and isFriendPage are shared by the scroll, refresh, event and network
 * callbacks. initViews must set mUserId and isFriendPage and build the header before any page
 * load, because serviceLoadData reads all three.
 */
package com.veldador.sxyx.fragm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Activity.AddMailActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Adapter.MailListDetailAdapter;
import com.veldador.sxyx.Bean.CommentBean;
import com.veldador.sxyx.Bean.FriendCircleBean;
import com.veldador.sxyx.Bean.FriendCircleResponse;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.PraiseBean;
import com.veldador.sxyx.Bean.UserBean;
import com.veldador.sxyx.Bean.UserInfoSubjectResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.SpanUtils;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.OnPraiseOrCommentClickListener;
import com.veldador.sxyx.widget.weixinpulltofresh.view.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailListDetailFragment extends BaseFragment {

    /**
     * Argument key for the id of the user whose posts are shown; a non-empty value switches the
     * fragment into friend-page mode in initViews.
     */
    public static final String USER_ID = "USER_ID";
    /**
     * Request code passed to startActivityForResult for the cover picker and matched again in
     * onActivityResult to accept only that result.
     */
    private static final int REQUEST_CODE_COVER = 0x0007;
    /**
     * Argument key for a Parcelable FriendInfoBean; when present on a friend page, the header is
     * built from it directly and getFriendInfo is skipped.
     */
    public static final String USER_BEAN = "USER_BEAN";
    RefreshLayout rl_mail_list;
    RecyclerView rv_mail_list;
    MailListDetailAdapter mAdapter;
    private LinearLayoutManager mManager;
    AppCompatImageView iv_fb;
    View v_toolbar;
    TextView tv_title;
    EditText et_comment_content;
    Button btn_send;
    Group bottomGroup;
    AppCompatImageView iv_back;
    TextView tv_friend_name;
    /**
     * Holds only the header item made by initHeader; a page 1 load copies it and appends the
     * fetched posts, so the header is never lost on refresh.
     */
    private List<FriendCircleBean> originFriendCircleBeans = new ArrayList<>();


    /**
     * Set when a bottom-of-list load starts and cleared only by a successful non-empty page or by
     * processFail, so repeated scroll events cannot start a second load.
     */
    private boolean loadingMore = false;
    /**
     * One-based page number of the last requested page; reset to 1 by refresh, events and resume,
     * advanced by the scroll listener, and stepped back by processFail.
     */
    private int cur = 1;
    private SelectPopupWindow mCoverPopupWindow;
    /**
     * 评论
     */
    private int commentPosition = -1;

    /**
     * Creates the fragment without arguments, which makes initViews set it up as the logged-in
     * user's own feed.
     */
    public static MailListDetailFragment newInstance() {
        return new MailListDetailFragment();
    }

    /**
     * Stores userId under USER_ID so initViews opens the friend page for that user; the header
     * then has to be fetched through getFriendInfo.
     */
    public static MailListDetailFragment newInstance(String userId) {
        MailListDetailFragment mailListDetailFragment = new MailListDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        mailListDetailFragment.setArguments(bundle);
        return mailListDetailFragment;
    }

    /**
     * Passes the caller's bundle through unchanged, which lets a caller supply both USER_ID and
     * USER_BEAN.
     */
    public static MailListDetailFragment newInstance(Bundle arguments) {
        MailListDetailFragment mailListDetailFragment = new MailListDetailFragment();
        mailListDetailFragment.setArguments(arguments);
        return mailListDetailFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mail_list_detail;
    }

    /**
     * Looks up the views, wires the comment bar, adapter callbacks, scroll paging and refresh,
     * then reads the arguments to pick own-feed or friend mode and starts the first load for that
     * mode.
     */
    @Override
    public void initViews() {
        rl_mail_list = (RefreshLayout) $(R.id.rl_mail_list);
        rv_mail_list = (RecyclerView) $(R.id.rv_mail_list);
        iv_fb = (AppCompatImageView) $(R.id.iv_fb);
        v_toolbar = $(R.id.v_toolbar);
        tv_title = (TextView) $(R.id.tv_title);
        et_comment_content = (EditText) $(R.id.et_comment_content);
        btn_send = (Button) $(R.id.btn_send);
        bottomGroup = (Group) $(R.id.group);
        iv_back = (AppCompatImageView) $(R.id.iv_back);
        tv_friend_name = (TextView) $(R.id.tv_friend_name);
        // Tapping the full-screen view behind the comment bar dismisses the bar, hides the
        // keyboard and clears the typed text.
        $(R.id.v_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelComment();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSend();
            }
        });
        et_comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards send the action with a null event and hardware keys send a down
                // and an up, so sending only on null or ACTION_UP posts the comment once; the
                // action is consumed in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        startSend();
                    }
                    return true;// 消耗掉事件
                }
                return false;
            }
        });
        et_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled for any non-empty text, including spaces only; startSend
                // trims the text and does nothing when the trimmed text is empty.
                changeSendBtnEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter owns the list data; the callbacks set below turn its taps into cover
        // changes, deletes, praises and comments.
        mAdapter = new MailListDetailAdapter(getActivity());
        mAdapter.setCoverOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoverPopupWindow();
            }
        });

        // Each delete button carries the post id in its tag; the id is kept in mDeleteId because
        // the confirm callback runs later, after the dialog closes.
        mAdapter.setDeleteItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view without a tag makes toString throw, and the catch turns that tap into no
                // action at all.
                try {
                    Object tag = view.getTag();
                    String id = tag.toString();
                    if (!TextUtils.isEmpty(id)) {
                        mDeleteId = id;
                        DialogHelper.show(getContext(), "", "要删除这条朋友圈吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                // The post is removed from the adapter before the request is sent,
                                // and the request callbacks take no action on the server's reply.
                                mAdapter.deleteById(mDeleteId);
                                HttpManager.post().url(WebAPI.FRIENDCIRCLE_DELETE)
                                        .addParams("user_id", UserInfoCache.getInstance().getUserID())
                                        .addParams("circle_id", mDeleteId)
                                        .execute(new HttpManager.ResponseCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object data) {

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
                            public void onCancel() {

                            }
                        });
                    }
                } catch (Exception e) {
                }


            }
        });

        // Praise toggles on the current user's id: for praises [A, me], index 1 is removed and a
        // cancel is sent; for [A] alone, a praise for me is appended and a praise request is sent.
        mAdapter.setOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
                                                       @Override
                                                       public void onPraiseClick(int position) {
                                                           LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                                                           FriendCircleBean friendCircleByPosition = mAdapter.getFriendCircleByPosition(position);
                                                           if (friendCircleByPosition != null) {
                                                               List<PraiseBean> praiseBeans = friendCircleByPosition.getPraiseBeans();

                                                               // Set when the user's praise is found and removed,
                                                               // so the add branch below runs only when no earlier
                                                               // praise by this user existed.
                                                               boolean isCancel = false;
                                                               for (int i = 0; i < praiseBeans.size(); i++) {
                                                                   PraiseBean praiseBean = praiseBeans.get(i);
                                                                   if (TextUtils.equals(praiseBean.getPraiseUserId(), userInfo.userid)) {
                                                                       praiseBeans.remove(i);
                                                                       isCancel = true;
                                                                       praiseCancel(userInfo.userid, friendCircleByPosition.getId());
                                                                       break;
                                                                   }
                                                               }

                                                               if (!isCancel) {
                                                                   PraiseBean praiseBean = new PraiseBean();
                                                                   praiseBean.setPraiseUserId(userInfo.userid);
                                                                   praiseBean.setPraiseUserName(userInfo.username);
                                                                   praiseBeans.add(praiseBean);
                                                                   praise(userInfo.userid, friendCircleByPosition.getId());
                                                               }

                                                               // The praise text span is rebuilt from the changed
                                                               // list so the row shows the new names after
                                                               // notifyItemChanged.
                                                               friendCircleByPosition.setPraiseSpan(SpanUtils.makePraiseSpan(getContext(), praiseBeans));
                                                               friendCircleByPosition.setPraiseBeans(praiseBeans);

                                                               mAdapter.notifyItemChanged(position);
                                                           }

                                                       }

                                                       @Override
                                                       public void onCommentClick(int position) {
                                                           // Remembered here and read by commentFriendCircle
                                                           // when the user sends the text, since the send
                                                           // happens in a later, separate callback.
                                                           commentPosition = position;

                                                           bottomGroup.setVisibility(View.VISIBLE);
                                                           // Focus and the keyboard toggle are requested 150 ms
                                                           // after the bar is made visible instead of in the
                                                           // same call.
                                                           et_comment_content.postDelayed(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   et_comment_content.requestFocus();  //获取焦点
                                                                   try {
                                                                       InputMethodManager inputMethodManager = (InputMethodManager)
                                                                               et_comment_content.getContext()
                                                                                       .getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                       // toggleSoftInput flips the keyboard between shown
                                                                       // and hidden, and any exception from the lookup is
                                                                       // logged under the tag "soft".
                                                                       inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                                                   } catch (Exception e) {
                                                                       Log.e("soft", e.getMessage());
                                                                   }
                                                               }
                                                           }, 150);

                                                       }
                                                   }
        );
        mManager = new LinearLayoutManager(getActivity());
        rv_mail_list.setLayoutManager(mManager);
        rv_mail_list.setAdapter(mAdapter);
        // Change animations are turned off so notifyItemChanged after a praise or comment redraws
        // the row in place; if the animator is not a DefaultItemAnimator the cast fails and the
        // catch leaves it as is.
        try {
            DefaultItemAnimator itemAnimator = (DefaultItemAnimator) rv_mail_list.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        } catch (Exception e) {
        }
        rv_mail_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                //屏幕中第一个完全显示的item
                int lastCompletelyVisibleItemPosition = mManager.findFirstCompletelyVisibleItemPosition();
                int lastItem = mManager.findFirstVisibleItemPosition();

                if (lastCompletelyVisibleItemPosition == 0) {
                    v_toolbar.setBackgroundResource(R.color.transparent);

                    tv_title.setVisibility(View.GONE);
                    tv_friend_name.setVisibility(View.GONE);

                    // setImageTintList exists only from API 21, so older devices keep the icons'
                    // default colours.
                    if (Build.VERSION.SDK_INT >= 21) {
                        iv_fb.setImageTintList(getResources().getColorStateList(R.color.white));

                        if (isFriendPage) {
                            iv_back.setImageTintList(getResources().getColorStateList(R.color.white));
                        }
                    }
                } else if (lastItem > 0) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        iv_fb.setImageTintList(getResources().getColorStateList(R.color.color_333333));
                    }

                    if (isFriendPage) {
                        v_toolbar.setBackgroundResource(R.color.color_EDEDED);
                        tv_friend_name.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= 21) {
                            iv_back.setImageTintList(getResources().getColorStateList(R.color.color_171717));
                        }
                    } else {
                        v_toolbar.setBackgroundResource(R.color.white);
                        tv_title.setVisibility(View.VISIBLE);
                    }
                }


                // The last child laid out is taken as the bottom view; when its bottom equals the
                // list's bottom minus padding and it is the adapter's last item, the list has
                // reached the end and the next page is requested.
                View v = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                //得到当前显示的最后一个item的view

                int lastBottomMagin = v.getBottom();
                //得到lastItem距离RecyclerView最顶部的距离

                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                //得到RecycylerView最底部的距离

                int lastItemPosition = recyclerView.getLayoutManager().getPosition(v);
                //通过这个lastItemPosition可以得到lastItem的position
                if (lastBottomMagin == recyclerBottom) {
                    //说明是滑动到底部了，这时候做下数据判断，满足要求就再请求接口获取增量数据，刷新列表
                    if (lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        if (!loadingMore) {
                            loadingMore = true;
                            // Advances cur and then passes it, so with cur at 1 this requests
                            // page 2 and leaves cur at 2; processFail steps it back by one if the
                            // request brings nothing.
                            serviceLoadData(++cur);
                        }
                    }
                }



            }
        });

        // Pull-to-refresh always restarts from page 1, and that reply replaces everything after
        // the header.
        rl_mail_list.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cur = 1;
                serviceLoadData(cur);
            }
        });

        iv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMailActivity.startIntent(getActivity());
            }
        });


        // Arguments decide the mode: a USER_ID key makes this a friend page, and an empty id
        // returns at once, leaving isFriendPage false, no adapter mode set and nothing loaded.
        Bundle arguments = getArguments();
        FriendInfoResponse.FriendInfoBean userBean = null;
        if (arguments != null && arguments.containsKey(MailListDetailFragment.USER_ID)) {
            String uid = arguments.getString(MailListDetailFragment.USER_ID);
            mUserId = uid;
            if (TextUtils.isEmpty(uid)) {
                return;
            }

            if (arguments.containsKey(USER_BEAN)) {
                userBean = arguments.getParcelable(USER_BEAN);
            }

            isFriendPage = true;
        }

        // The adapter is told the mode before any data arrives, so every row is bound for the
        // right page.
        mAdapter.setFriendPage(isFriendPage);

        if (isFriendPage) {


            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            iv_fb.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);

            // Without a passed bean the friend's name and pictures are fetched first, and
            // getFriendInfo builds the header and loads page 1 once they arrive.
            if (userBean == null) {
                getFriendInfo();
            } else {

                tv_friend_name.setText(userBean.getShowName());

                initHeader(userBean.getShowName(), userBean.getUser_headPicture_url(), userBean.getSubject_picture());

                serviceLoadData(cur = 1);
            }
        } else {
            // On the own feed mUserId becomes the logged-in user's id, the header uses the cached
            // name, avatar and cover, and initLoad fetches page 1 and the cover.
            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();

            mUserId = userInfo.userid;
            initHeader(userInfo.username, userInfo.userheadPictureurl, userInfo.wx_cover);
            initLoad();
        }

    }

    /**
     * Default id replaced in initViews by the friend's id or the logged-in user's id before any
     * request that sends it.
     */
    private String mUserId = "0";

    /**
     * Post id chosen for deletion, held between the delete tap and the dialog's confirm callback.
     */
    private String mDeleteId = "";

    /**
     * Replaces originFriendCircleBeans with a single item of view type 1 carrying the user data
     * and sets it as the adapter's whole list, so earlier posts disappear until page 1 arrives.
     */
    private void initHeader(String nickname, String avatarUrl, String bgUrl) {

        originFriendCircleBeans = new ArrayList<>();

        FriendCircleBean friendCircleBean = new FriendCircleBean();
        friendCircleBean.setViewType(1);
        UserBean userBean = new UserBean();
        userBean.setUserName(nickname);
        userBean.setUserAvatarUrl(avatarUrl);
        userBean.setUserBg(bgUrl);
        userBean.setUserId(mUserId);


        friendCircleBean.setUserBean(userBean);

        originFriendCircleBeans.add(friendCircleBean);


        mAdapter.setFriendCircleBeans(originFriendCircleBeans);
    }

    /**
     * 朋友圈
     */
    private boolean isFirstLoad = true;
    /**
     * Set only in initViews when a non-empty USER_ID argument is present, and read by the scroll,
     * load, resume, event and request callbacks.
     */
    private boolean isFriendPage = false;

    /**
     * With no cached user id while the main pager is on item 4 or 5, the login screen is opened
     * instead; otherwise the first visit loads the own feed and later visits only fetch the cover
     * when the cached one is empty.
     */
    @Override
    public void onVisible() {
        Log.e("MainActivity.viewPager.getCurrentItem()朋友圈", "" + MainActivity.viewPager.getCurrentItem());
        //未登录
        if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID()) && (MainActivity.viewPager.getCurrentItem() == 4 || MainActivity.viewPager.getCurrentItem() == 5)) {
            LoginActivity.start(getActivity(), true);
            isFirstLoad = true;
            return;
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;


                if (!isFriendPage) {
                    initLoad();
                }
            } else {
                if (!isFriendPage) {
                    LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                    //我的朋友圈页面
                    if (TextUtils.isEmpty(userInfo.wx_cover)) {
                        getWxCover();
                    }

                }

            }
        }

    }

    /**
     * Only the own feed consumes the shared refresh flag, which friend-page comment and
     * praise-cancel replies set; it is cleared before reloading so one change causes one reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        //判断是否需要刷新
        if (AppApplication.getInstance().getShouldRefresh() && !isFriendPage) {
            //重置刷新标记位
            AppApplication.getInstance().setShouldRefresh(false);

            cur = 1;
            serviceLoadData(cur);
        }

    }

    /**
     * Fetches the friend's display name, avatar and cover by mUserId, fills the title and header,
     * then loads page 1; every failure path leaves the page with no header and no posts.
     */
    private void getFriendInfo() {
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_FRIENDINFO)
                .addParams("friend_id", mUserId)
                .execute(new HttpManager.ResponseCallback<FriendInfoResponse>() {
                    @Override
                    public void onSuccess(FriendInfoResponse response) {
                        try {
                            if (response != null) {
                                if (response.getData() != null) {

                                    FriendInfoResponse.FriendInfoBean friendInfo = response.getData().getFriendInfo();

                                    if (friendInfo != null) {

                                        tv_friend_name.setText(friendInfo.getShowName());

                                        initHeader(friendInfo.getShowName(), friendInfo.getUser_headPicture_url(), friendInfo.getSubject_picture());

                                        serviceLoadData(cur = 1);
                                    }

                                }

                            }
                        } catch (Exception e) {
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

    /**
     * Starts the own feed at page 1 and asks for the cover separately, since the cover comes from
     * a different request than the posts.
     */
    private void initLoad() {

        cur = 1;
        serviceLoadData(cur);
        getWxCover();
    }

    /**
     * Handles only picker results with the cover request code: the first image is compressed into
     * a randomly named file in the external cache, uploaded, and its returned path becomes the new
     * cover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == REQUEST_CODE_COVER) {
            try {
                // Only the first image is used; the picker is set to single mode with a limit of
                // 1, so at most one is expected.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images.size() > 0) {

                    ImageItem imageItem = images.get(0);

                    File mTakePhotoSaveFile = new File(getActivity().getExternalCacheDir(),
                            UUID.randomUUID().toString() + ".jpg");

                    ImageCompressHelper.process(new File(imageItem.path), mTakePhotoSaveFile, 0, new ImageCompressHelper.OnCompletionListener() {
                        @Override
                        public void onSuccess(File outFile) {

                            HttpManager.getInstance().uploadFile("http://img.example/", outFile, new HttpManager.ResponseCallback() {

                                @Override
                                public void onFail() {
                                    ToastUtil.showToast("无网络");
                                }

                                @Override
                                public void onError(String message) {
                                    ToastUtil.showToast(message);
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    try {
                                        // The upload callback returns a path that is appended to
                                        // the upload base to form the stored cover address.
                                        String url = "http://img.example/" + (String) data;


                                        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                                        // Writing the address into the cached user info makes
                                        // later onVisible calls skip getWxCover, because wx_cover
                                        // is no longer empty.
                                        userInfo.wx_cover = url;

                                        changeCover(url);

                                        // The header is updated before this save request is sent,
                                        // and the request callbacks take no action on the reply.
                                        HttpManager.post().url(WebAPI.FRIENDCIRCLE_SUBJECT_UPLOAD)
                                                .addParams("user_id", UserInfoCache.getInstance().getUserID())
                                                .addParams("subject", url)
                                                .execute(new HttpManager.ResponseCallback<Object>() {
                                                    @Override
                                                    public void onSuccess(Object data) {

                                                    }

                                                    @Override
                                                    public void onError(String message) {

                                                    }

                                                    @Override
                                                    public void onFail() {

                                                    }
                                                });

                                    } catch (Exception e) {
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showToast("无网络");
                        }
                    });

                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty addresses are ignored so the header keeps its current background.
     */
    private void changeCover(String url) {
        if (mAdapter != null && !TextUtils.isEmpty(url)) {
            mAdapter.changeHeadBg(url);
        }
    }

    /**
     * Feed-refresh and remark events reload page 1, a username change on the own feed updates the
     * header name in place and reloads, and the message event does nothing here.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        if (eventCenter != null) {
            switch (eventCenter.type) {
                case EventCenter.EVENT_FRIENDCIRCLE_REFRESH:
                case EventCenter.EVENT_REFRESH_FRIEND_REMARK:
                    cur = 1;
                    serviceLoadData(cur);
                    break;
                case EventCenter.EVENT_FRIENDCIRCLE_MESSAGE:
                    break;
                case EventCenter.EVENT_UPDATE_USERNAME:
                    if (!isFriendPage) {
                        if (mAdapter != null) {
                            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                            mAdapter.changeHeadNickName(userInfo.username);
                            cur = 1;
                            serviceLoadData(cur);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Trims the text and ignores it when empty; otherwise the bar is closed first, and since that
     * clears the field, the watcher also disables the send button.
     */
    private void startSend() {
        String string = et_comment_content.getText().toString().trim();
        if (!TextUtils.isEmpty(string)) {
            cancelComment();
            commentFriendCircle(string);
        }
    }

    /**
     * Hides the keyboard for the focused window, hides the comment bar, and clears the field,
     * which disables the send button through the text watcher.
     */
    private void cancelComment() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        bottomGroup.setVisibility(View.GONE);
        et_comment_content.setText("");
    }

    /**
     * Grey text marks the disabled state and white the enabled one, matching the text length
     * reported by the watcher.
     */
    private void changeSendBtnEnabled(boolean enabled) {
        btn_send.setEnabled(enabled);
        if (enabled) {
            btn_send.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_send.setTextColor(getResources().getColor(R.color.color_C6C6C6));
        }
    }

    /**
     * 发送朋友圈评论
     *
     * @param content
     */
    private void commentFriendCircle(@NonNull String content) {

        // Positions 0 and -1 are skipped: 0 is the header and -1 means no comment was started.
        if (commentPosition > 0) {
            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            FriendCircleBean friendCircleByPosition = mAdapter.getFriendCircleByPosition(commentPosition);
            if (friendCircleByPosition != null) {
                List<CommentBean> commentBeans = friendCircleByPosition.getCommentBeans();

                CommentBean commentBean = new CommentBean();
                // The new comment gets type 0 and the current user as its author, and build
                // prepares it for display before the row is redrawn.
                commentBean.setCommentType(0);
                commentBean.setChildUserId(userInfo.userid);
                commentBean.setChildUserName(userInfo.username);
                commentBean.setCommentContent(content);
                commentBean.build(getContext());

                commentBeans.add(commentBean);

                friendCircleByPosition.setCommentBeans(commentBeans);

                mAdapter.notifyItemChanged(commentPosition);

                // Sent after the local update, so the comment shows at once whatever the server
                // replies.
                comment(userInfo.userid, friendCircleByPosition.getId(), content);
            }
        }

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Uses the friend endpoint on a friend page and the own-feed endpoint otherwise, sending
     * mUserId as both id and friend_id together with the logged-in id and the page number.
     */
    private void serviceLoadData(int page) {


        String url = WebAPI.FRIENDCIRCLE_LIST;    //朋友圈列表
        if (isFriendPage) {
            url = WebAPI.FRIENDCIRCLE_FREENDCIRCLES;    //ta的朋友圈
        }


        HttpManager.post().url(url)
                .addParams("id", mUserId)
                .addParams("friend_id", mUserId)
                .addParams("user_id", UserInfoCache.getInstance().getUserID())
                .addParams("page", String.valueOf(page))
                .execute(new HttpManager.ResponseCallback<FriendCircleResponse>() {
                    @Override
                    public void onSuccess(FriendCircleResponse response) {
                        try {
                            if (response.getData() != null) {
                                if (response.getData().getRecords() != null && response.getData().getRecords().size() > 0) {

                                    // Only a page with at least one record clears loadingMore
                                    // here; empty pages, null data, errors and failures go to
                                    // processFail.
                                    loadingMore = false;

                                    List<FriendCircleBean> friendCircleBeans = response.getData().getFriendCircleBeans(getContext());


                                    // Page 1 rebuilds the list as header plus records and stops
                                    // the refresh spinner; later pages are appended after the rows
                                    // already shown.
                                    if (page == 1) {
                                        //初始化数据
                                        List<FriendCircleBean> mList = new ArrayList<>();
                                        mList.addAll(originFriendCircleBeans);
                                        mList.addAll(friendCircleBeans);
                                        mAdapter.setFriendCircleBeans(mList);
                                        rl_mail_list.setRefreshing(false);
                                    } else {
                                        //加载更多
                                        mAdapter.addFriendCircleBeans(friendCircleBeans);
                                    }
                                } else {
                                    // An empty page makes processFail roll cur back: after page 3
                                    // comes back empty cur returns to 2, so the next bottom scroll
                                    // asks for page 3 again.
                                    processFail();
                                }
                            } else {
                                processFail();
                            }
                        } catch (Exception e) {
                            processFail();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        processFail();
                    }

                    @Override
                    public void onFail() {
                        processFail();
                    }
                });
    }

    @Override
    public void success(Object... args) {
    }

    /**
     * Posts a praise for the given post and user after the adapter row has already been updated;
     * the reply is not acted on.
     */
    private void praise(String userId, String friendCircleId) {
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_PRAISE)
                .addParams("circle_id", friendCircleId)
                .addParams("user_id", userId)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Posts the comment text; a success on a friend page sets the shared refresh flag so the own
     * feed reloads in its next onResume.
     */
    private void comment(String userId, String friendCircleId, String content) {
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_COMMENT)
                .addParams("circle_id", friendCircleId)
                .addParams("user_id", userId)
                .addParams("comment", content)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isFriendPage) {
                            //设置刷新标记位
                            AppApplication.getInstance().setShouldRefresh(true);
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

    /**
     * Posts the praise removal; as with comments, success on a friend page sets the shared refresh
     * flag for the own feed.
     */
    private void praiseCancel(String userId, String friendCircleId) {
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_PRAISE_CANCEL)
                .addParams("circle_id", friendCircleId)
                .addParams("user_id", userId)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (isFriendPage) {
                            //设置刷新标记位
                            AppApplication.getInstance().setShouldRefresh(true);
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

    /**
     * Steps cur back by one only when above 1, so page 1 stays 1; it also clears loadingMore and
     * stops the refresh spinner on every failure.
     */
    private void processFail() {
        if (cur > 1) {
            cur -= 1;
        }

        loadingMore = false;
        rl_mail_list.setRefreshing(false);
    }

    /**
     * 显示更换封面窗口
     */
    private void showCoverPopupWindow() {
        // The popup is built once and reused; the camera entry is hidden and the gallery entry is
        // labelled for changing the cover.
        if (mCoverPopupWindow == null) {
            mCoverPopupWindow = new SelectPopupWindow(getActivity());
            mCoverPopupWindow.setCameraVisibile(false);
            mCoverPopupWindow.setGalleryText("更换封面");
            mCoverPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onGallery() {
                    // Opens the picker only when the permission helper returns true; a false
                    // result leaves the popup action with no effect here.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(getActivity())) {
                        // 启动相册
                        ImagePicker.getInstance().setFocusWidth(800);
                        ImagePicker.getInstance().setFocusHeight(800);
                        ImagePicker.getInstance().setOutPutX(1000);
                        ImagePicker.getInstance().setOutPutY(1000);
                        ImagePicker.getInstance().setMultiMode(false);
                        ImagePicker.getInstance().setShowCamera(true); // 显示拍照按钮
                        ImagePicker.getInstance().setSelectLimit(1); // 选中数量
                        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_COVER);
                    }
                }

                @Override
                public void onCamera() {
                    // Same picker setup as the gallery entry, so both entries open the same
                    // single-image grid whose result comes back to onActivityResult.
                    if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(getActivity())) {
                        // 启动相册
                        ImagePicker.getInstance().setFocusWidth(800);
                        ImagePicker.getInstance().setFocusHeight(800);
                        ImagePicker.getInstance().setOutPutX(1000);
                        ImagePicker.getInstance().setOutPutY(1000);
                        ImagePicker.getInstance().setMultiMode(false);
                        ImagePicker.getInstance().setShowCamera(true); // 显示拍照按钮
                        ImagePicker.getInstance().setSelectLimit(1); // 选中数量
                        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_COVER);
                    }
                }
            });
        }

        // Shown at the bottom of the activity's decor view with no offset.
        mCoverPopupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取微信封面
     */
    private void getWxCover() {
        // Fetches the cover for mUserId; a non-empty address is written to the cached user info
        // and to the header, while an empty or missing one changes nothing.
        HttpManager.post().url(WebAPI.FRIENDCIRCLE_SUBJECT)
                .addParams("user_id", mUserId)
                .execute(new HttpManager.ResponseCallback<UserInfoSubjectResponse>() {
                    @Override
                    public void onSuccess(UserInfoSubjectResponse response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        String url = response.getData().getSubject_picture();
                        if (!TextUtils.isEmpty(url)) {
                            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                            userInfo.wx_cover = url;

                            changeCover(url);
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


    /**
     * AppBarStateChangeListener
     */
    public static abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        /**
         * Three states for an AppBarLayout: fully expanded, fully collapsed, and anything in
         * between.
         */
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts as IDLE, so a first offset of 0 reports EXPANDED, while a first partial offset
         * reports nothing.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when fully expanded and negative while scrolling up; with a range of
            // 300, -300 gives COLLAPSED and -120 gives IDLE, and onStateChanged fires only when
            // the state differs from the last one.
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);

                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);

                }
                mCurrentState = State.IDLE;
            }
        }

        /**
         * 返回折叠状态
         *
         * @param appBarLayout
         * @param state
         */
        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    }

}
