/*
 * Shows a scrollable feed of posts topped by a header row. The feed is either the logged-in user's
 * own or, when a non-empty USER_ID argument is given, a friend's. onViewCreated binds views, wires
 * the adapter's praise, comment, delete and cover callbacks, builds the header row and, for a
 * friend page, starts the first load; the own page first loads from setUserVisibleHint. Paging
 * state lives in cur and loadingMore: serviceLoadData moves forward on scroll-to-bottom, resets to
 * page 1 on pull-to-refresh, resume flags and EventBus events, and processFail rolls a failed page
 * back. Praise and comment changes are applied to the adapter's beans first and then posted to the
 * server, whose replies are mostly ignored.
 */
package com.veldador.sxyx.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.utils.ImageCompressHelper;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.activity.message.AddMailActivity;
import com.veldador.sxyx.Adapter.MailListDetailAdapter;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Bean.CommentBean;
import com.veldador.sxyx.Bean.FriendCircleBean;
import com.veldador.sxyx.Bean.FriendCircleResponse;
import com.veldador.sxyx.Bean.FriendInfoResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.PraiseBean;
import com.veldador.sxyx.Bean.UserBean;
import com.veldador.sxyx.Bean.UserInfoSubjectResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.SpanUtils;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.widget.OnPraiseOrCommentClickListener;
import com.veldador.sxyx.widget.weixinpulltofresh.view.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view field is assigned only in onViewCreated through the base class's $ lookup, so
 * listeners and network callbacks that touch views assume that method has already run.
 */
public class MailListDetailFragment extends BaseFragment {

    //加载框
    RefreshLayout rl_mail_list;

    //列表
    RecyclerView rv_mail_list;

    //悬浮按钮
    AppCompatImageView iv_fb;

    /**
     * Holds the displayed list, in which position 0 is always the header row (view type 1) built
     * by initHeader, followed by fetched posts.
     */
    MailListDetailAdapter mAdapter;

    //原始列表数据
    private List<FriendCircleBean> originFriendCircleBeans = new ArrayList<>();

    //视图类
    private LinearLayoutManager mManager;

    //头部TOOLBAR
    View v_toolbar;

    /**
     * Keeps a single scroll burst from firing several next-page requests; it is set before the
     * request and cleared either on a non-empty success or in processFail.
     */
    private boolean loadingMore = false;

    /**
     * Current page number, starting at 1. It is incremented before a load-more request and
     * decremented by processFail when that request fails, never dropping below 1.
     */
    private int cur = 1;

    //评论
    EditText et_comment_content;

    Button btn_send;

    Group bottomGroup;

    /**
     * Adapter position of the post whose comment box is open; it stays -1 until onCommentClick
     * sets it, and commentFriendCircle sends only for values above 0, which also excludes the
     * header at 0.
     */
    private int commentPosition = -1;//评论的位置

    TextView tv_title;

    /**
     * The first visible call with a logged-in user runs the full initLoad; later visible calls
     * only refetch the cover. It is reset to true when login is required, so the full load happens
     * again after login.
     */
    private boolean isFirstLoad = true;

    AppCompatImageView iv_back;

    TextView tv_friend_name;

    /**
     * Set in onViewCreated only when the arguments carry a non-empty USER_ID. It chooses the list
     * endpoint and the toolbar colours, hides the publish button, and decides who consumes the
     * shared refresh flag.
     */
    private boolean isFriendPage = false;
    public static final String USER_ID = "USER_ID";
    public static final String USER_BEAN = "USER_BEAN";
    /**
     * Starts as "0" and is replaced by the argument id on a friend page or by the logged-in user's
     * id on the own page. It is sent as both id and friend_id in list requests, and as user_id
     * when fetching the cover.
     */
    private String mUserId = "0";

    /**
     * Without arguments the fragment shows the logged-in user's own feed.
     */
    public static MailListDetailFragment newInstance() {
        return new MailListDetailFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mail_list_detail;
    }

    public static MailListDetailFragment newInstance(Bundle args) {
        MailListDetailFragment fragment = new MailListDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a friend page with only an id. With no USER_BEAN present, onViewCreated must call
     * getFriendInfo before the header and posts can load.
     */
    public static MailListDetailFragment newInstance(String userId) {
        MailListDetailFragment fragment = new MailListDetailFragment();
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // Tapping the full-screen overlay behind the input closes the comment box and drops the
        // typed text without sending it.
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
        // For soft-keyboard actions keyEvent is null. A hardware Enter reports both a down and an
        // up event, so only the up action sends, which stops a double submission; the send action
        // is consumed in both cases.
        et_comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (keyEvent == null || keyEvent.getAction() == MotionEvent.ACTION_UP) {
                        startSend();
                    }
                    return true;
                }
                return false;
            }
        });
        et_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled for any non-empty text, including spaces only, but
                // startSend trims first, so whitespace alone enables the button yet sends nothing.
                changeSendBtnEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAdapter = new MailListDetailAdapter(getActivity());
        mAdapter.setCoverOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCoverPopupWindow();
            }
        });
        // The clicked view's tag carries the post id. It is kept in mDeleteId because the dialog
        // callback reads it later. The item is removed from the adapter before the request, and
        // the reply is ignored, so it stays gone locally until the next page-1 load. Any
        // exception, such as a missing tag, is swallowed.
        mAdapter.setDeleteItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String id = v.getTag().toString();
                    if (!TextUtils.isEmpty(id)) {
                        mDeleteId = id;
                        DialogHelper.show(getContext(), "", "要删除这条朋友圈吗?", "确定", "取消",
                                new DialogHelper.DialogHelperCallback() {
                                    @Override
                                    public void onConfirm() {
                                        mAdapter.deleteById(mDeleteId);
                                        HttpManager.post()
                                                .url(WebAPI.FRIENDCIRCLE_DELETE)
                                                .addParams("user_id", UserInfoCache.getInstance().getUserID())
                                                .addParams("circle_id", mDeleteId)
                                                .execute(new HttpManager.ResponseCallback<Object>() {
                                                    @Override
                                                    public void onSuccess(Object response) {

                                                    }

                                                    @Override
                                                    public void onError(String msg) {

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
                } catch (Exception ignored) {

                }
            }
        });
        mAdapter.setOnPraiseOrCommentClickListener(new OnPraiseOrCommentClickListener() {
            @Override
            public void onPraiseClick(int position) {
                // Toggles the current user's praise. The praise list is scanned by user id: a
                // match is removed and praiseCancel is posted; otherwise a new PraiseBean is
                // appended and praise is posted. For example, with praises [A, B] and user B,
                // index 1 is removed and the rebuilt span shows only A. Only this row is redrawn.
                LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                FriendCircleBean friendCircleBean = mAdapter.getFriendCircleByPosition(position);
                if (null != friendCircleBean) {
                    List<PraiseBean> praiseBeans = friendCircleBean.getPraiseBeans();
                    boolean flag = true;
                    for (int i = 0; i < praiseBeans.size(); i++) {
                        if (TextUtils.equals(praiseBeans.get(i).getPraiseUserId(), userInfo.userid)) {
                            flag = false;
                            //取消点赞
                            praiseBeans.remove(i);
                            praiseCancel(userInfo.userid, friendCircleBean.getId());
                            break;
                        }
                    }
                    if (flag) {
                        PraiseBean praiseBean = new PraiseBean();
                        praiseBean.setPraiseUserId(userInfo.userid);
                        praiseBean.setPraiseUserName(userInfo.username);
                        praiseBeans.add(praiseBean);
                        praise(userInfo.userid, friendCircleBean.getId());
                    }
                    friendCircleBean.setPraiseSpan(SpanUtils.makePraiseSpan(getContext(), praiseBeans));
                    friendCircleBean.setPraiseBeans(praiseBeans);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onCommentClick(final int position) {
                // Remembers which post is being answered and shows the input group. The 150 ms
                // delay runs focus and keyboard toggling after the group has just been made
                // visible; a missing input service is logged, not thrown.
                commentPosition = position;
                bottomGroup.setVisibility(View.VISIBLE);
                et_comment_content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_comment_content.requestFocus();
                        try {
                            InputMethodManager imm = (InputMethodManager) et_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            Log.e("soft", e.getMessage());
                        }
                    }
                }, 150);
            }
        });
        mManager = new LinearLayoutManager(getActivity());
        rv_mail_list.setLayoutManager(mManager);
        rv_mail_list.setAdapter(mAdapter);
        // Turning off change animations lets notifyItemChanged after a praise or comment redraw
        // the row in place. The cast sits in a try because the animator may not be a
        // DefaultItemAnimator.
        try {
            ((DefaultItemAnimator) rv_mail_list.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception ignored) {

        }
        rv_mail_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // completePosition 0 means the header is fully visible, so the toolbar goes
                // transparent with white icons. startPosition above 0 means the header has
                // scrolled off, so the toolbar goes opaque with dark icons, showing the friend
                // name on a friend page or the title on the own page. While the header is partly
                // visible neither branch runs, and the previous style is kept.
                int completePosition = mManager.findFirstCompletelyVisibleItemPosition();
                int startPosition = mManager.findFirstVisibleItemPosition();
                if (completePosition == 0) {
                    //滑到顶部
                    v_toolbar.setBackgroundResource(R.color.transparent);
                    tv_title.setVisibility(View.GONE);
                    tv_friend_name.setVisibility(View.GONE);
                    // setImageTintList exists only from API 21, hence the version checks around
                    // each tint call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_fb.setImageTintList(getResources().getColorStateList(R.color.white));
                        if (isFriendPage) {
                            StatusBarUtil.setColor(getActivity(), Color.TRANSPARENT);
                            iv_back.setImageTintList(getResources().getColorStateList(R.color.white));
                        }
                    }
                } else if (startPosition > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iv_fb.setImageTintList(getResources().getColorStateList(R.color.color_333333));
                    }
                    if (isFriendPage) {
                        StatusBarUtil.setColor(getActivity(), 0xffEDEDED);
                        v_toolbar.setBackgroundResource(R.color.color_EDEDED);
                        tv_friend_name.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            iv_back.setImageTintList(getResources().getColorStateList(R.color.color_171717));
                        }
                    } else {
                        v_toolbar.setBackgroundResource(R.color.white);
                        tv_title.setVisibility(View.VISIBLE);
                    }

                }
                // The bottom is reached when the last laid-out child touches the list's inner
                // bottom edge and is also the last adapter item. For example, with 12 items, the
                // last child at position 11 and a bottom of 1800 against 1920 minus 120 padding,
                // page cur + 1 is requested.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildBottom = lastChildView.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    //滑到底部
                    if (!loadingMore) {
                        loadingMore = true;
                        serviceLoadData(++cur);
                    }
                }
            }
        });
        // The assignment inside the argument both resets cur to 1 and passes 1 as the page.
        rl_mail_list.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                serviceLoadData(cur = 1);
            }
        });
        iv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddMailActivity.startIntent(getActivity());
            }
        });
        // An empty USER_ID returns here, before the adapter mode, the back button and the header
        // are set up.
        Bundle bundle = getArguments();
        FriendInfoResponse.FriendInfoBean bean = null;
        if (null != bundle && bundle.containsKey(USER_ID)) {
            mUserId = bundle.getString(USER_ID);
            if (TextUtils.isEmpty(mUserId)) {
                return;
            }
            if (bundle.containsKey(USER_BEAN)) {
                bean = bundle.getParcelable(USER_BEAN);
            }
            isFriendPage = true;
        }
        mAdapter.setFriendPage(isFriendPage);
        if (isFriendPage) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != getActivity()) {
                        getActivity().finish();
                    }
                }
            });
            iv_fb.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            // Without a passed bean, the friend's name and pictures come from getFriendInfo, whose
            // callback builds the header and loads page 1. With a bean, both happen at once.
            if (null == bean) {
                //请求数据
                getFriendInfo();
            } else {

                tv_friend_name.setText(bean.getShowName());
                //请求数据
                initHeader(bean.getShowName(), bean.getUser_headPicture_url(), bean.getSubject_picture());
                serviceLoadData(cur = 1);
            }
        } else {
            // The own page builds its header from cached user info but loads no posts here; those
            // come from initLoad in setUserVisibleHint, or from later refreshes.
            UserInfoCache userInfoCache = UserInfoCache.getInstance();
            LoginResponse.UserInfo userInfo = userInfoCache.getUserInfo();
            mUserId = userInfo.userid;
            initHeader(userInfo.username, userInfo.userheadPictureurl, userInfo.wx_cover);
        }

    }

    /**
     * 初始化头部背景
     */
    private void initHeader(String userName, String headUrl, String bgUrl) {
        // View type 1 marks the header row. The header list is rebuilt as one element and handed
        // to the adapter, so any posts shown before are replaced until the next page-1 load adds
        // them back.
        FriendCircleBean friendCircleBean = new FriendCircleBean();
        friendCircleBean.setViewType(1);
        UserBean userBean = new UserBean();
        userBean.setUserName(userName);
        userBean.setUserAvatarUrl(headUrl);
        userBean.setUserBg(bgUrl);
        userBean.setUserId(mUserId);
        friendCircleBean.setUserBean(userBean);
        originFriendCircleBeans.clear();
        originFriendCircleBeans.add(friendCircleBean);
        mAdapter.setFriendCircleBeans(originFriendCircleBeans);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (TextUtils.isEmpty(UserInfoCache.getInstance().getUserID())) {
                LoginActivity.start(getActivity(), true);
                isFirstLoad = true;
            } else {
                if (isFirstLoad) {
                    isFirstLoad = false;
                    if (!isFriendPage) {
                        initLoad();
                    }
                } else {
                    if (!isFriendPage && TextUtils.isEmpty(UserInfoCache.getInstance().getUserInfo().wx_cover)) {
                        getWxCover();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppApplication.getInstance().getShouldRefresh()) {
            //评论或点赞成功,刷新
            if (!isFriendPage) {
                AppApplication.getInstance().setShouldRefresh(false);
                serviceLoadData(cur = 1);
            }
        }

    }

    /**
     * 好友详情页面获取详细数据
     */
    private void getFriendInfo() {
        // Looks the friend up by mUserId. A non-null result sets the name, builds the header and
        // loads page 1, while errors and exceptions are swallowed, leaving the page without header
        // data or posts.
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_FRIENDINFO)
                .addParams("friend_id", mUserId)
                .execute(new HttpManager.ResponseCallback<FriendInfoResponse>() {
                    @Override
                    public void onSuccess(FriendInfoResponse response) {
                        try {
                            if (null != response && null != response.getData()) {
                                FriendInfoResponse.FriendInfoBean bean = response.getData().getFriendInfo();
                                if (null != bean) {
                                    tv_friend_name.setText(bean.getShowName());
                                    initHeader(bean.getShowName(), bean.getUser_headPicture_url(), bean.getSubject_picture());
                                    serviceLoadData(cur = 1);
                                }
                            }
                        } catch (Exception ignored) {

                        }

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


    /**
     * 加载数据
     */
    private void initLoad() {
        // Starts page 1 and the cover fetch independently, so either reply may arrive first.
        cur = 1;
        serviceLoadData(cur);
        //获取微信封面
        getWxCover();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only picker results for REQUEST_CODE_COVER. The first picked image is compressed
        // into a randomly named jpg in the external cache dir, then uploaded. The returned string,
        // appended to the upload base address, becomes the new cover, which is cached, shown at
        // once and then saved with the subject-upload request. Network failures show a toast;
        // other exceptions are swallowed.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data) {
            //封面
            if (requestCode == REQUEST_CODE_COVER) {
                try {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images.size() > 0) {
                        ImageItem imageItem = images.get(0);
                        final File outFile = new File(getActivity().getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                        ImageCompressHelper.process(new File(imageItem.path), outFile, 0.0f, new ImageCompressHelper.OnCompletionListener() {
                            @Override
                            public void onSuccess(File file) {
                                HttpManager.getInstance().uploadFile("http://img.cdn-host.example/", file, new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        try {
                                            String wx_cover = "http://img.cdn-host.example/" + (String) response;
                                            UserInfoCache.getInstance().getUserInfo().wx_cover = wx_cover;
                                            changeCover(wx_cover);
                                            HttpManager.post()
                                                    .url(WebAPI.FRIENDCIRCLE_SUBJECT_UPLOAD)
                                                    .addParams("user_id", UserInfoCache.getInstance().getUserID())
                                                    .addParams("subject", wx_cover)
                                                    .execute(new HttpManager.ResponseCallback<Object>() {
                                                        @Override
                                                        public void onSuccess(Object response) {
                                                        }

                                                        @Override
                                                        public void onError(String msg) {
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                        }
                                                    });
                                        } catch (Exception ignored) {

                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtil.getInstance().showNetError();
                                    }

                                    @Override
                                    public void onFail() {
                                        ToastUtil.getInstance().showNetError();
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                ToastUtil.getInstance().showNetError();
                            }
                        });

                    }
                } catch (Exception ignored) {

                }
            }

        }

    }

    //更换封面
    private void changeCover(String url) {
        // A missing adapter or an empty address leaves the header unchanged.
        if (null != mAdapter && !TextUtils.isEmpty(url)) {
            mAdapter.changeHeadBg(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventCenter eventBusInfo) {
        super.onEvent(eventBusInfo);
        if (eventBusInfo != null) {
            switch (eventBusInfo.type) {
                case EventCenter.EVENT_FRIENDCIRCLE_REFRESH:
                case EventCenter.EVENT_REFRESH_FRIEND_REMARK:
                    serviceLoadData(cur = 1);
                    break;
                case EventCenter.EVENT_UPDATE_USERNAME:
                    //如果不是别人的朋友圈就更新昵称并刷新
                    if (!isFriendPage) {
                        if(null!=mAdapter){
                            mAdapter.changeHeadNickName(UserInfoCache.getInstance().getUserInfo().username);
                            serviceLoadData(cur = 1);
                        }
                    }
                    break;
                case EventCenter.EVENT_FRIENDCIRCLE_MESSAGE:
                    //更换封面
                    if (isFriendPage) {
                        //别人的详情页面

                    } else {
                        //自己的详情页面


                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 提交评论
    private void startSend() {
        // Content is read before cancelComment runs because that call clears the field. Text that
        // is empty after trimming sends nothing and leaves the box open.
        String content = et_comment_content.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            cancelComment();
            commentFriendCircle(content);
        }
    }

    // 点击空白处
    private void cancelComment() {
        // 隐藏评论框
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        bottomGroup.setVisibility(View.GONE);
        et_comment_content.setText("");
    }

    /**
     * The text colour follows the enabled state: white when sending is possible, grey otherwise.
     */
    private void changeSendBtnEnabled(boolean enabled) {
        btn_send.setEnabled(enabled);
        if (enabled) {
            btn_send.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_send.setTextColor(getResources().getColor(R.color.color_C6C6C6));
        }
    }

    // 发送评论
    private void commentFriendCircle(String content) {
        // Positions of 0 or less are ignored, which rejects both the header and the unset -1. The
        // new comment is built as type 0 with the current user as its child user and appended
        // locally, and only that row is redrawn before the request is posted.
        if (commentPosition > 0) {
            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            FriendCircleBean friendCircleBean = mAdapter.getFriendCircleByPosition(commentPosition);
            if (friendCircleBean != null) {
                List<CommentBean> commentBeans = friendCircleBean.getCommentBeans();
                CommentBean commentBean = new CommentBean();

                commentBean.setCommentType(0);
                commentBean.setChildUserId(userInfo.userid);
                commentBean.setChildUserName(userInfo.username);
                commentBean.setCommentContent(content);
                commentBean.build(getContext());
                commentBeans.add(commentBean);
                friendCircleBean.setCommentBeans(commentBeans);
                mAdapter.notifyItemChanged(commentPosition);
                comment(userInfo.userid, friendCircleBean.getId(), content);
            }
        }

    }

    //更换封面
    private static final int REQUEST_CODE_COVER = 0x7;

    /**
     * Carries the post id from the delete click to the dialog's confirm callback; each delete
     * click overwrites it.
     */
    private String mDeleteId = "";

    /**
     * 请求数据
     */
    private void serviceLoadData(final int page) {
        // The endpoint depends on the page type, and mUserId goes out as both id and friend_id. A
        // non-empty page 1 replaces the list with the header plus the new posts and stops the
        // refresh spinner, while later pages are appended. Empty or missing records, thrown
        // exceptions and network errors all go to processFail, so an empty page 1 leaves the list
        // as it was.
        String url = WebAPI.FRIENDCIRCLE_LIST;
        if (isFriendPage) {
            url = WebAPI.FRIENDCIRCLE_FREENDCIRCLES;
        }
        HttpManager.post()
                .url(url)
                .addParams("id", mUserId)
                .addParams("friend_id", mUserId)
                .addParams("user_id", UserInfoCache.getInstance().getUserID())
                .addParams("page", String.valueOf(page))
                .execute(new HttpManager.ResponseCallback<FriendCircleResponse>() {
                    @Override
                    public void onSuccess(FriendCircleResponse response) {
                        try {
                            if (null != response.getData() && null != response.getData().getRecords() && response.getData().getRecords().size() > 0) {
                                loadingMore = false;
                                List<FriendCircleBean> friendCircleBeans = response.getData().getFriendCircleBeans(getContext());

                                //加载,默认加载一页,如果加载出现错误,回退一页
                                if (page == 1) {
                                    List<FriendCircleBean> currentBeans = new ArrayList<>();
                                    currentBeans.addAll(originFriendCircleBeans);
                                    currentBeans.addAll(friendCircleBeans);
                                    mAdapter.setFriendCircleBeans(currentBeans);
                                    rl_mail_list.setRefreshing(false);
                                } else {
                                    mAdapter.addFriendCircleBeans(friendCircleBeans);
                                }

                            } else {
                                //加载失败,退回一页
                                processFail();
                            }
                        } catch (Exception ignored) {
                            //加载失败,退回一页
                            processFail();
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        processFail();

                    }

                    @Override
                    public void onFail() {
                        processFail();
                    }
                });
    }

    /**
     * 加载失败，退回
     */
    private void processFail() {
        // Undoes the page step of a failed load. For example, if page 4 fails, cur returns to 3
        // and the next bottom reach asks for 4 again; at page 1 it stays 1. It also re-arms
        // load-more and stops the spinner.
        if (cur > 1) {
            cur--;
        }
        loadingMore = false;
        rl_mail_list.setRefreshing(false);
    }

    //点赞
    private void praise(String userId, String circleId) {
        // The praise was already added locally and the reply is ignored, so a failed request does
        // not revert it.
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_PRAISE)
                .addParams("circle_id", circleId)
                .addParams("user_id", userId)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    //评论
    private void comment(String userId, String circleId, String comment) {
        // On a friend page a successful comment sets the shared refresh flag, so the own feed
        // reloads on its next onResume.
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_COMMENT)
                .addParams("circle_id", circleId)
                .addParams("user_id", userId)
                .addParams("comment", comment)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        if(isFriendPage){
                            AppApplication.getInstance().setShouldRefresh(true);
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    //取消点赞
    private void praiseCancel(String userId, String circleId) {
        // As with comment, a success on a friend page sets the shared refresh flag; praise itself
        // never sets it.
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_PRAISE_CANCEL)
                .addParams("circle_id", circleId)
                .addParams("user_id", userId)
                .execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        if(isFriendPage){
                            AppApplication.getInstance().setShouldRefresh(true);
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


    //封面选择PopupWindow
    private SelectPopupWindow mCoverPopupWindow;

    /**
     * The popup is created on first use and reused afterwards, with its camera item hidden. Each
     * gallery tap reapplies single-image selection with an 800x800 crop focus and 1000x1000 output
     * to the shared ImagePicker instance before opening the grid for a result.
     */
    private void showCoverPopupWindow() {
        if (null == mCoverPopupWindow) {
            mCoverPopupWindow = new SelectPopupWindow(getActivity());
            mCoverPopupWindow.setCameraVisibile(false);
            mCoverPopupWindow.setGalleryText("更换封面");
            mCoverPopupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                @Override
                public void onCamera() {

                }

                @Override
                public void onGallery() {
                    ImagePicker.getInstance().setFocusWidth(800);
                    ImagePicker.getInstance().setFocusHeight(800);
                    ImagePicker.getInstance().setOutPutX(1000);
                    ImagePicker.getInstance().setOutPutY(1000);
                    ImagePicker.getInstance().setMultiMode(false);
                    ImagePicker.getInstance().setShowCamera(true);
                    ImagePicker.getInstance().setSelectLimit(1);
                    Intent intentGallery = new Intent(getActivity(), ImageGridActivity.class);
                    startActivityForResult(intentGallery, REQUEST_CODE_COVER);
                }
            });
        }
        //获得窗口
        mCoverPopupWindow.show(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    //获取封面
    private void getWxCover() {
        // Fetches the cover for mUserId, which is called only for the own page. A non-empty
        // picture is written into the cached user info and shown, while empty replies and errors
        // leave the header as is.
        HttpManager.post()
                .url(WebAPI.FRIENDCIRCLE_SUBJECT)
                .addParams("user_id", mUserId)
                .execute(new HttpManager.ResponseCallback<UserInfoSubjectResponse>() {
                    @Override
                    public void onSuccess(UserInfoSubjectResponse response) {
                        if (null != response && null != response.getData()) {
                            String subjectPicture = response.getData().getSubject_picture();
                            if (!TextUtils.isEmpty(subjectPicture)) {
                                UserInfoCache.getInstance().getUserInfo().wx_cover = subjectPicture;
                                changeCover(subjectPicture);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Maps an AppBarLayout's vertical offset to three states and reports only changes. Offset 0
     * gives EXPANDED; an absolute offset at or beyond the total scroll range, such as -300 with a
     * range of 300, gives COLLAPSED; anything between gives IDLE. The callback is final, so
     * subclasses supply only onStateChanged.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }

        /**
         * Starts as IDLE, so the first in-between offset fires nothing, while a first offset of 0
         * reports EXPANDED.
         */
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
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

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
    }

}
