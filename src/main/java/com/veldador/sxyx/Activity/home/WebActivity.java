/*
 * Shows a web page in a WebView inflated from a layout, with the title and URL taken from the
 * launch intent. A logged-in user gets the given URL; a logged-out user gets shareInfo.url2 when
 * one is present. `config` blocks network images until each page finishes, keeps every link inside
 * the WebView, and reveals the right-hand share text. When share info was passed, that text opens
 * a share popup. Page JavaScript can open registration through the "kuajingbao" interface.
 * `onDestroy` detaches and destroys the WebView.
 */
package com.veldador.sxyx.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.Cache;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.login.RegsterActivity;
import com.veldador.sxyx.util.StatusBarUtil;

/**
 * 辅助页面
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "shareInfo" extra and null when the two-argument start was used. It decides
     * whether sharing is wired and supplies the logged-out URL.
     */
    private ShareHelper.ShareInfo shareInfo;
    private SharePopupWindow sharePopupWindow;
    private WebView webView;
    private TextView tv_right;

    /**
     * Without share info, a logged-out user sees no page, because only url2 is loaded for them.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, ShareHelper.ShareInfo shareInfo) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("shareInfo", shareInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the context from ActiveAndroid's Cache, not with this activity.
        LayoutInflater inflater = LayoutInflater.from(Cache.getContext());
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_webbutton, null);
        webView = (WebView) linearLayout.findViewById(R.id.webView);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Settings and the WebViewClient are applied before any loadUrl, so the first page already
        // uses them.
        config();
        setContentView(linearLayout);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        textView.setText(title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_button).setOnClickListener(this);
        String url = getIntent().getStringExtra("url");
        shareInfo = (ShareHelper.ShareInfo) getIntent().getSerializableExtra("shareInfo");

        tv_right = (TextView) findViewById(R.id.tv_right);
        // The share text gets its label and click listener only when share info exists.
        if (shareInfo != null) {
            tv_right.setText(getString(R.string.share1));
            tv_right.setOnClickListener(this);
        }
        // When logged out, url is ignored and url2 is loaded if present. When logged in, url is
        // loaded only if it is non-null and non-empty. Any other case leaves the WebView blank.
        if (!AppApplication.isLogin()) {
            if (shareInfo != null && shareInfo.url2 != null)
                webView.loadUrl(shareInfo.url2);
        } else if (url != null && url.length() > 0)
            webView.loadUrl(url);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach JSInterface through the global name "kuajingbao".
        webView.addJavascriptInterface(new JSInterface(), "kuajingbao");
    }


    /**
     * The popup is built on the first share and reused afterwards. Failures are only logged.
     */
    private void share() {
        if (shareInfo == null) return;
        try {
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            sharePopupWindow.setShareInfo(shareInfo);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the ShareHelper singleton so it can handle returns from share
        // targets.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private final class JSInterface {

        /**
         * Runs when page JavaScript calls it. It opens registration only for a logged-out user.
         */
        @JavascriptInterface
        public void gotoregster() {
            if (!AppApplication.isLogin()) {
                Intent intent = new Intent(WebActivity.this, RegsterActivity.class);
                startActivity(intent);
            }
        }
    }

    private void config() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        //沙盒数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);//图片自动加载
        // Network images stay blocked while a page loads; onPageFinished unblocks them, so text
        // renders before images.
        webSettings.setBlockNetworkImage(true);
        //监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView instead of leaving the app.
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
                webSettings.setLoadsImagesAutomatically(true);//图片自动加载
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                // Shown after every page finish, even when shareInfo is null; in that case it has
                // no click listener set here.
                tv_right.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_button:
                // Opens registration without the login check that the JavaScript path applies.
                Intent intent = new Intent(this, RegsterActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_right:
                share();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach the view, turn off JavaScript, stop loading, switch to a blank
        // page, destroy, then drop the reference.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

}
