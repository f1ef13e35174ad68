/*
 * Displays a web page in a WebView with a title bar, a button that opens registration and an
 * optional share action. onCreate inflates the layout, applies config, picks the URL from the
 * extras and the login state, and registers a JavaScript bridge that can also open registration.
 * config holds network images back until a page finishes, at which point the share label is shown.
 * share opens a popup for the ShareInfo extra, onActivityResult forwards results to ShareHelper,
 * and onDestroy tears the WebView down.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Activity.login.RegsterActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;

public class WebActivity extends AppCompatActivity implements View.OnClickListener{
	private WebView webView;
	private TextView tv_right;
	private ShareHelper.ShareInfo shareInfo;
	private SharePopupWindow sharePopupWindow;

	public static void start(Context context, String title, String url){
		Intent intent = new Intent(context,WebActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		context.startActivity(intent);
	}
	
	public static void start(Context context, String title, String url, ShareHelper.ShareInfo shareInfo){
		Intent intent = new Intent(context,WebActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		intent.putExtra("shareInfo",shareInfo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

		LayoutInflater inflater = LayoutInflater.from(this);

		//初始化布局文件
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_webbutton, null);

		//从布局文件中获取该webView对象
		webView = linearLayout.findViewById(R.id.webView);

		//关闭越界滚动效果
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		//设置webView属性
		config();

		// config has already run on the detached WebView; the findViewById calls below work only
		// after this layout becomes the content view.
		this.setContentView(linearLayout);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		TextView tv_title = findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.tv_button).setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		shareInfo = (ShareHelper.ShareInfo)getIntent().getSerializableExtra("shareInfo");
		tv_right = findViewById(R.id.tv_right);
		// Without a ShareInfo, tv_right gets no click listener, so the label made visible in
		// onPageFinished does nothing when tapped.
		if(shareInfo != null) {
			tv_right.setText(getString(R.string.share1));
			tv_right.setOnClickListener(this);
		}
		
		//加载需要显示的网页
		if (!AppApplication.isLogin()) {
			// When logged out, a ShareInfo makes its url2 the page to load and the url extra is
			// ignored; if url2 is null, nothing is loaded. When logged in, the url extra is used
			// whenever it is non-empty.
			if(shareInfo != null && shareInfo.url2 != null) {
				webView.loadUrl(shareInfo.url2);
			} else if (shareInfo == null && url != null && url.length() > 0) {
				webView.loadUrl(url);
			}
		} else {
			if (url != null && url.length() > 0) {
				webView.loadUrl(url);
			}
		}
		
		//设置Web视图
		webView.getSettings().setJavaScriptEnabled(true);
		//添加javascript代码 kuajingbao为对象名称，后台js需要调用这个名称来获取Java中的内容
		webView.addJavascriptInterface(new JSInterface(), "kuajingbao");
	}
	
	/**
	 * One popup is reused across taps and its ShareInfo is refreshed each time; any exception
	 * while showing it is only logged.
	 */
	private void share() {
		if(shareInfo == null) {
			return;
		}
		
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
		// Every result is passed on to the ShareHelper singleton, whatever its request code.
		ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private void config() {

		WebSettings settings = webView.getSettings();
		//支持JavaScript
		settings.setJavaScriptEnabled(true);

		//设置webView自适应屏幕大小
		settings.setUseWideViewPort(true); //将图片调整到适合webView大小
		settings.setLoadWithOverviewMode(true); //缩放至屏幕大小
		settings.setSupportZoom(false);        //不支持缩放
		settings.setBuiltInZoomControls(false);        //关闭原生的缩放控件
		settings.setDisplayZoomControls(true);
		//默认文本编码
		settings.setDefaultTextEncodingName("utf-8");

		//默认缓存模式
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//禁止JS自动打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(false);

		settings.setDefaultTextEncodingName("utf-8");

		//设置支持H5的 localstorage
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		settings.setLoadsImagesAutomatically(true);

		// Network images stay blocked while a page loads and are unblocked in onPageFinished, so
		// text renders before images are fetched.
		settings.setBlockNetworkImage(true);//true:不加载网页图片

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link in this same WebView and returning true keeps navigation
				// inside the activity instead of handing the link to another app.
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

				settings.setLoadsImagesAutomatically(true);
				settings.setBlockNetworkImage(false);
				super.onPageFinished(view, url);
				// The share label becomes visible after each finished page load, whether or not a
				// ShareInfo was given.
				tv_right.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.tv_button:
				// Unlike the script bridge, this button opens registration without checking the
				// login state.
				startActivity(new Intent(this, RegsterActivity.class));
				break;
				case R.id.tv_right:
					share();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent, stopped, blanked and destroyed, then the field
		// is nulled, so nothing may touch webView after this method.
		ViewParent parent = webView.getParent();
		if (parent != null) {
			((ViewGroup)parent).removeView(webView);
		}

		webView.getSettings().setJavaScriptEnabled(false);
		webView.stopLoading();
		webView.loadUrl("about:blank");
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	private final class JSInterface {
		//js中需要写这个函数名称
		@JavascriptInterface
		public void gotoregster() {
			// Page script reaches this as kuajingbao.gotoregster(); it opens registration only for
			// a user who is not logged in and otherwise does nothing.
			if(!AppApplication.isLogin()) {
				Intent intent = new Intent(WebActivity.this, RegsterActivity.class);
				startActivity(intent);
			}
		}
	}

}
