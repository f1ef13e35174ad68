/*
 * Shows a telex-release authorization as a web page and lets the user save it as an image.
 * initViews reads the "id" extra, then getPrintmb loads the PRINTMB URL with that id and the user
 * token into the WebView. The save button passes a capture of the ScrollView around the page,
 * along with mId, to SimpleUtils.saveBitmapToSdCard.
 */
package com.veldador.sxyx.Activity.shipping;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.mypdf.SimpleUtils;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

public class DCWTdetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView webview;
    private TextView bt_baocun;
    private String mId;
    private ScrollView web_scoll;
    @Override
    public void success(Object... data) {

    }

    @Override
    public void error(Object... data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
                case R.id.bt_baocun:
                    // Turns the ScrollView holding the page into a bitmap through
                    // SimpleUtils.shotScrollView, then saves it with mId passed along.
                    SimpleUtils.saveBitmapToSdCard(this,SimpleUtils.shotScrollView(web_scoll),mId);
                break;
            default:

        }

    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(DCWTdetailActivity.this, getResources().getColor(R.color.white), true);
        return R.layout.activity_dcwt_detail;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        webview = (WebView) $(R.id.webview);
        bt_baocun = (TextView) $(R.id.bt_baocun);
        web_scoll = (ScrollView) $(R.id.web_scoll);

        iv_back.setOnClickListener(this);
        bt_baocun.setOnClickListener(this);

        // The caller supplies the document id; without the extra this is null, and String.format
        // puts "null" into the URL.
        mId=getIntent().getStringExtra("id");

        getPrintmb();
    }

    //获取电放委托书
    private void getPrintmb() {

        String url = String.format("%s?id=%s&token=%s", WebAPI.PRINTMB,mId,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        // The server renders the document; the app only displays the page and does not parse it.
        webview.loadUrl(url);
    }
}
