/*
 * Shows one headline news item: the article page loads into a WebView that becomes the first row
 * of a RecyclerView, followed by a comment-count header row and paged comment rows fetched from
 * the server, with an optional video player above and a comment box below. The static load method
 * caches the user and passes the article fields as intent extras, and initViews reads them, builds
 * the player and WebView and starts the page load. When the page finishes, images are enabled,
 * image taps are wired through a JavaScript bridge to a preview screen, and comment page 1 is
 * requested. Scrolling to the end asks for the page after cur, and posting a comment reloads page
 * 1. onDestroy tears down the WebView and releases the player.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.HeadLineCommentResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.player.PlayerView;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the click listener for the back button, the share button and the video play
 * overlay.
 */
public class HeadLineDetailActivity extends BaseActivity implements View.OnClickListener {
    PlayerView playerView;
    ImageView iv_image, iv_play;
    private WebView webView;
    private RecyclerView rv_headline;
    private EditText et_comment;
    private HeadLineAdapter adapter;
    /**
     * Last comment page loaded. It is reset to 1 when the page finishes and after posting, and is
     * raised only when a later page returns rows, so each load-more asks for cur + 1.
     */
    private int cur;
    private String news_id;
    private InputMethodManager imm;
    /**
     * Created only when a video URL is present and null otherwise, which is why onPause and
     * onDestroy check it before use.
     */
    SimpleExoPlayer player;

    private SharePopupWindow sharePopupWindow;
    private String ad_type;
    private String video_url, video_thumb;

    @Override
    public int getLayoutId() {
        // The true argument asks StatusBarCompat for dark status bar icons, so they stay readable
        // on the white bar.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_headline_detail;
    }

    /**
     * Stores the user in the shared cache before launching. Note the key mapping: top_name travels
     * as "type", which share() later uses as the share title, and post_time travels as
     * "post_date".
     */
    public static void load(
            Context context,
            String language,
            LoginResponse.UserInfo userInfo,
            String title,
            String top_name,
            String news_id,
            long post_time,
            String video_url,
            String video_thumb,
            String share_thumb,
            String ad_type) {
        UserInfoCache.getInstance().setUserInfo(userInfo);
        Intent intent = new Intent(context, HeadLineDetailActivity.class);
        intent.putExtra("language", language);
        intent.putExtra("title", title);
        intent.putExtra("type", top_name);
        intent.putExtra("news_id", news_id);
        intent.putExtra("ad_type", ad_type);
        intent.putExtra("post_date", post_time);
        intent.putExtra("video_url", video_url);
        intent.putExtra("video_thumb", video_thumb);
        intent.putExtra("share_thumb", share_thumb);
        context.startActivity(intent);
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    private static class HeadlineDetailResponse extends BaseResponse {
        String data;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The RecyclerView holds every row of the screen: the article WebView, the comment header
        // and the comments.
        rv_headline = (RecyclerView) $(R.id.rv_headline);
        et_comment = (EditText) $(R.id.et_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_headline.setLayoutManager(linearLayoutManager);
        rv_headline.setHasFixedSize(true);
        adapter = new HeadLineAdapter();
        rv_headline.setAdapter(adapter);
        // Because cur only advances when a page returns rows, an empty page leaves cur unchanged,
        // and the next load-more asks for the same page number again.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getComment(cur + 1, false);
            }
        });
        et_comment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_comment.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Only non-empty text is acted on. A logged-out user is sent to login and the typed text
        // stays in the box. Returning true marks every editor action as handled, even when the box
        // is empty.
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                 @Override
                                                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                     if (!TextUtils.isEmpty(et_comment.getText())) {
                                                         if (!AppApplication.isLogin()) {
                                                             LoginActivity.start(HeadLineDetailActivity.this, false);
                                                         } else {
                                                             comment(et_comment.getText().toString());
                                                         }
                                                     }
                                                     return true;
                                                 }
                                             }
        );
        // Fires on gaining and on losing focus, so while logged out either change opens the login
        // screen.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!AppApplication.isLogin()) {
                    LoginActivity.start(HeadLineDetailActivity.this, false);
                }
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_share).setOnClickListener(this);
        // Used by showInputer to open the keyboard and by dispatchTouchEvent to close it.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        news_id = getIntent().getStringExtra("news_id");
        ad_type = getIntent().getStringExtra("ad_type");
        video_url = getIntent().getStringExtra("video_url");
        video_thumb = getIntent().getStringExtra("video_thumb");
        Log.i("init()", "video_url: " + video_url);
        // The player and its layout are set up only for a non-empty URL, so player stays null for
        // articles without video.
        if (video_url != null && video_url.length() > 0) {
            initPlayer();
        }
        // Built in code from the application context rather than inflated, so the adapter can hand
        // this single instance to row 0. The WRAP_CONTENT height lets that row grow with the page.
        webView = new WebView(getApplicationContext());
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWebview();
        // Without a news id nothing loads. Comments are then never fetched either, because
        // getComment is reached only from onPageFinished, load-more and a successful post.
        if (news_id != null && news_id.length() > 0) {
            loading(true);
            // The loading indicator turned on here is turned off in onPageFinished.
            webView.loadUrl(String.format(WebAPI.HEADLINA_WEB, news_id));
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Applies the saved language to the application context before the base class finishes
        // creation.
        LanguageHelper.getInstance().setLanguage(getApplicationContext(), Preferences.getLanguage(), false);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Called from the comment header's button. It focuses the comment box and then opens the soft
     * keyboard for it.
     */
    public void showInputer() {
        et_comment.requestFocus();
        if (imm != null) {
            imm.showSoftInput(et_comment, 0);
        }
    }

    private void initPlayer() {
        ViewGroup v = (ViewGroup) $(R.id.layout_player);
        v.setVisibility(View.VISIBLE);
        playerView = (PlayerView) $(R.id.playerView);
        iv_image = (ImageView) $(R.id.iv_image);
        iv_play = (ImageView) $(R.id.iv_play);
        // The player view is given its containing layout and this activity, which it needs for
        // switching fullscreen on and off.
        playerView.setShowParent(v);
        playerView.attachToActivity(this);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelector trackSelector =
                new DefaultTrackSelector(this);
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector);
        playerView.setPlayer(player);
        // The URI is kept as the view tag and read back in onClick. Nothing is streamed until the
        // overlay is tapped; the thumbnail is shown in the meantime.
        Uri uri = Uri.parse(video_url);
        playerView.setTag(uri);
        ImageLoaderImpl.getInstance().display(video_thumb, iv_image);
        $(R.id.layout_play_overlayer).setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. super is always called, so the touch still reaches its
        // target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the comment box has focus and the touch lies outside its window
     * rectangle. For example, with the box at top 1700 and height 120, a touch at y 1650 returns
     * true and one at y 1750 returns false. The comparisons are strict, so a touch exactly on an
     * edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v == et_comment)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击事件在EditText的范围内
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.layout_play_overlayer:
                // The player is prepared only when idle or ended, so taps while it is buffering,
                // playing or paused do nothing. Each time, a new media source is built from the
                // tagged URI, which lets a finished video be played again. The overlay is then
                // hidden.
                if(player.getPlaybackState()==Player.STATE_IDLE||player.getPlaybackState()==Player.STATE_ENDED) {
                    Uri uri = (Uri) playerView.getTag();
                    DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), "o.o");
                    MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                    player.prepare(videoSource);
                    player.setPlayWhenReady(true);
                    v.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void initWebview() {
        // Keeps the WebView row from taking focus.
        webView.setFocusable(false);
        final WebSettings webSettings = webView.getSettings();
        // JavaScript is required for the image-click script that is injected after the page loads
        // and for the bridge object.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /*设置 缓存模式*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        /*设置编码格式*/
        webSettings.setDomStorageEnabled(true);
        /*类似于 Cookie*/
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(false);  //必须  先false  page后赋值
        // Network images are blocked together with automatic image loading during the page load;
        // both are released in onPageFinished.
        webSettings.setBlockNetworkImage(true);
        // The bridge name must match window.imageClickListner in the script that
        // addImageClickListner injects.
        webView.addJavascriptInterface(new JsInterface(), "imageClickListner");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted()", "url: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("onPageFinished()", "onPageFinished() " + view);
                loading(false);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                addImageClickListner();
                getComment(cur = 1, false);
            }
        });
    }

    /**
     * Requests 20 comments per page with orderBy 1, and pages start at 1. Page 1 replaces the
     * adapter list with [totalCount, comment...], while later pages are appended.
     */
    private void getComment(final int page, final boolean isRefresh) {
        HttpManager.post().url(WebAPI.GETCOMMENT)
                .addParams("news_id", news_id)
                .addParams("orderBy", "1")
                .addParams("page", Integer.toString(page))
                .addParams("pageSize", "20")
                .execute(new HttpManager.ResponseCallback<HeadLineCommentResponse>() {
                    @Override
                    public void onFail() {
                        adapter.notifyLoadMoreCompleted();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(msg);
                        adapter.notifyLoadMoreCompleted();
                    }

                    @Override
                    public void onSuccess(HeadLineCommentResponse response) {
                        try {
                            HeadLineCommentResponse.HeadLineCommentData data = response.data;
                            if (data != null) {
                                if (page == 1) {
                                    List list = new ArrayList();
                                    if (data.resultMap != null && data.resultMap.size() > 0) {
                                        // The total count sits at list index 0 and feeds the
                                        // header at adapter position 1. Comments start at index 1,
                                        // which is position 2.
                                        list.add(data.totalCount);
                                        list.addAll(data.resultMap);
                                        // After posting (isRefresh), the list scrolls to position
                                        // 2, the first comment row.
                                        if(isRefresh)rv_headline.scrollToPosition(2);
                                        adapter.setData(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // A list holding only a zero count makes the header show
                                        // its empty view.
                                        list.add(0);
                                        adapter.setData(list);
                                    }

                                } else {
                                    // Only a page that returns rows moves cur forward. An empty
                                    // page is handed to addData, which ends the load-more state.
                                    if (data.resultMap != null && data.resultMap.size() > 0) cur++;
                                    adapter.addData(data.resultMap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The loading indicator stays on until the request ends, whatever the result. On success the
     * box is cleared and page 1 is reloaded with isRefresh set to true.
     */
    private void comment(String comment) {
        loading(true);
        HttpManager.post().url(WebAPI.ADDCOMMENT)
                .addParams("content", comment)
                .addParams("news_id", news_id)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.showToast(R.string.comment_success);
                        et_comment.setText(null);
                        getComment(cur = 1, true);
                    }
                });
    }

    /**
     * Row 0 is always the WebView, and every later row maps to list index position - 1.
     */
    private class HeadLineAdapter extends BaseLoadMoreAdapter<VH> {
        private final int TYPE_WEBVIEW = 1;
        private final int TYPE_COMMENT_HEAD = 2;
        private final int TYPE_COMMENT = 3;
        List list;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        /**
         * Only swaps the backing list; callers decide whether to notify.
         */
        private void setData(List list) {
            this.list = list;
        }

        /**
         * An empty or null page stops load-more and passes a flag that is true when rows are
         * already shown. Otherwise the rows are appended, the insertion is notified and the
         * load-more state is completed.
         */
        private void addData(List list) {
            if (list == null || list.size() == 0) {
                notifyLoadMoreCompleted(this.list != null && this.list.size() > 0);
                return;
            }
            int start = this.list.size();
            this.list.addAll(list);
            notifyItemRangeInserted(start + 2, list.size());
            notifyLoadMoreCompleted();
        }

        @Override
        protected int getItemCountImpl() {
            // The count is the list size plus one for the WebView row. A total plus three comments
            // (list size 4) gives 5 rows, and a null list gives only the WebView row.
            return list != null ? list.size() + 1 : 1;
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            if (viewType == TYPE_WEBVIEW) {
                // Every WebView-type holder wraps the same shared WebView instance.
                return new WebViewHolder(webView);
            } else if (viewType == TYPE_COMMENT_HEAD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_head, parent, false);
                return new CommentHeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                return new ViewHolder(view);
            }
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            Log.e("onBindViewHolder()", "position: " + position + " holder: " + holder);
            // Position 0 has nothing to bind. Bind errors are logged instead of thrown.
            if (position > 0) {
                try {
                    holder.bindData(list.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private class WebViewHolder extends VH {
            WebViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {

            }
        }

        private class CommentHeadViewHolder extends VH {
            TextView tv_count = (TextView) $(R.id.tv_count);
            TextView tv_immediate_comment = (TextView) $(R.id.tv_immediate_comment);
            LinearLayout ll_empty = (LinearLayout) $(R.id.ll_empty);

            CommentHeadViewHolder(View itemView) {
                super(itemView);
                tv_immediate_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInputer();
                    }
                });
            }

            @Override
            public void bindData(Object data) {
                // The data is the boxed total count stored at list index 0; the cast unboxes it.
                int count = (int) data;
                if (count > 0) {
                    ll_empty.setVisibility(View.GONE);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText(getString(R.string.comment) + "  " + count);
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_count.setVisibility(View.GONE);
                }
            }
        }

        private class ViewHolder extends VH {
            ImageView iv_image = (ImageView) $(R.id.iv_image);
            TextView tv_title = (TextView) $(R.id.tv_title);
            TextView tv_comment = (TextView) $(R.id.tv_comment);
            TextView tv_time = (TextView) $(R.id.tv_time);

            ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object data) {
                HeadLineCommentResponse.HeadLineCommentInfo info = (HeadLineCommentResponse.HeadLineCommentInfo) data;
                tv_title.setText(info.user_name);
                tv_comment.setText(info.content);
                tv_time.setText(convertTime(info.post_time));
                ImageLoaderImpl.getInstance().displayCircle(info.user_headPicture_url, iv_image);
            }
        }

        /**
         * Expects a millisecond timestamp. For example, 7,500 s ago gives day 0 and hour 2, so the
         * result is "2 " plus the hour_ago text. Under one minute it shows the minute_ago text
         * with no number. At 108,000 s, day is 1, so it shows yesterday plus H:mm with zero-padded
         * minutes. From 2 days on it shows yyyy-MM-dd HH:mm. The result always starts with two
         * spaces.
         */
        private String convertTime(long dateTime) {
            StringBuilder sb = new StringBuilder("  ");
            try {
                long time = (System.currentTimeMillis() - dateTime) / 1000;
                // The division is done on longs before widening to double, so day holds whole days
                // only.
                double day = time / 24 / 3600;
                int hour = (int) (time % (24 * 3600) / 3600);
                int minute = (int) (time % (24 * 3600) % 3600 / 60);
                if (day < 1) {
                    if (hour == 0) {
                        if (minute == 0)
                            sb.append(getString(R.string.minute_ago));
                        else sb.append(minute).append(" ").append(getString(R.string.minute_ago));
                    } else {
                        sb.append(hour).append(" ").append(getString(R.string.hour_ago));
                    }
                } else if (day < 2) {
                    Date date = new Date(dateTime);
                    sb.append(getString(R.string.yesterday)).append(" ").append(date.getHours()).append(":");
                    if (date.getMinutes() < 10) sb.append(0);
                    sb.append(date.getMinutes());
                } else {
                    sb.append(format.format(new Date(dateTime)));
                }
            } catch (Exception e) {
                sb.append(dateTime);
                e.printStackTrace();
            }
            return sb.toString();
        }

        @Override
        public int getItemViewTypeImpl(int position) {
            // Positions: 0 is the WebView, 1 is the comment header, and 2 or more are comments.
            if (position == 0) return TYPE_WEBVIEW;
            else if (position == 1) return TYPE_COMMENT_HEAD;
            else return TYPE_COMMENT;
        }
    }

    /**
     * Injects a script that sets an onclick on every img in the loaded page, sending its src to
     * the bridge's preview. Only images present when the script runs get the handler. KitKat and
     * later use evaluateJavascript; older versions use a javascript: URL.
     */
    private void addImageClickListner() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:" +
                        "(function(){var imgs=document.getElementsByTagName('img');" +
                        "for(var i=0;i<imgs.length;i++)imgs[i].onclick=function(){" +
                        "window.imageClickListner.preview(this.src);}})()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" +
                        "(function(){var imgs=document.getElementsByTagName('img');" +
                        "for(var i=0;i<imgs.length;i++)imgs[i].onclick=function(){" +
                        "window.imageClickListner.preview(this.src);}})()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void preview(String url) {
            try {
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                ImageShowActivity.newInstance(list, 0, HeadLineDetailActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sharing works only with a news id. The popup is created once and reused. The share URL
     * combines the news id with ad_type, and the title and image come from the "type" and
     * "share_thumb" extras.
     */
    private void share() {
        try {
            if (news_id != null && news_id.length() > 0) {
                if (sharePopupWindow == null) {
                    sharePopupWindow = new SharePopupWindow(this);
                }
                ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                shareInfo.title = getIntent().getStringExtra("type");
                shareInfo.description = "";
                shareInfo.url = String.format("%s%s&ad_type=%s", "http://m.news-share.example/#/share/newsdetail?id=", news_id,ad_type);
                shareInfo.image_url = getIntent().getStringExtra("share_thumb");
                sharePopupWindow.setShareInfo(shareInfo);
                sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so ShareHelper can finish share flows started from the popup.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            if (playerView != null && playerView.isFullscreen()) {
                playerView.onFullscreen(false);
                playerView.updateFullscreenButton(false);
            } else super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is first detached from its RecyclerView row, then its JavaScript is
        // disabled, loading stops, it navigates to a blank page and is destroyed. Finally the
        // reference is cleared and the player is released.
        ViewParent viewParent = webView.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses playback while keeping the prepared media and its position.
        if (player != null) player.setPlayWhenReady(false);
        super.onPause();
    }
}
