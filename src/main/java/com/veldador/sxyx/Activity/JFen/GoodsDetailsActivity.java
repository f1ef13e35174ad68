/*
 * Loads one goods record by the id passed in the launching intent and fills the screen with it.
 * The screen shows the title, the price next to the user's integral balance, an HTML description
 * in a WebView and a paged image gallery. It also enables or disables the submit button by
 * comparing the price with that balance. Every onResume re-requests both the details and the
 * default-address status, which is kept in the static haveDefAddress flag. Submit opens
 * GoodsSelectPopWindow with the loaded record, and that popup's no-address callback offers to open
 * AddAddressAct. onDestroy detaches and destroys the WebView and drops the popup.
 */
package com.veldador.sxyx.Activity.JFen;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Bean.AddressBean;
import com.veldador.sxyx.Bean.GoodsDeatilsBean;
import com.veldador.sxyx.Bean.ShoppingCartBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GoodsDetailsActivity extends BaseActivity {
    TextView goodsName;
    TextView goodsPrice;
    TextView yiduihuan;
    TextView goodsshuoming ;
    Button submit ;
    RelativeLayout rl_content;
    WebView webView;
    /**
     * Filled from the "id" intent extra and appended directly to the details URL. isGONE comes
     * from its own extra, defaults to false, and hides the submit button when true.
     */
    String id="";
    Boolean isGONE = false;
    GoodsDeatilsBean goodsDetailBean;
    ViewPager viewPager;
    TextView tv_index ;
    LinearLayout ll_bottom ;
    List<String> pics = new ArrayList<>();
    private GoodsSelectPopWindow window;
    /**
     * Static, so it is shared by all instances and readable from outside this class. Only
     * syncDefAddress callbacks set it: true for any non-null result, false on error, on failure or
     * for a null result. Reading it does not wait for a pending request.
     */
    public static boolean haveDefAddress;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_goods_details;
    }

    @Override
    protected void initViews() {

        id = getIntent().getStringExtra("id");
        isGONE = getIntent().getBooleanExtra("isGONE",false);
        $(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_index = $(R.id.tv_index);
        ll_bottom = $(R.id.ll_bottom);
        goodsName = $(R.id.goodsName);
        goodsPrice = $(R.id.goodsPrice);
        yiduihuan = $(R.id.yiduihuan);
        goodsshuoming = $(R.id.goodsshuoming);
        submit = $(R.id.submit);
        rl_content =  $(R.id.rl_content);
        // The WebView is built in code and added to rl_content, so destroyWebView has to remove it
        // from that parent before destroying it.
        webView = new WebView(this);
        webView.setOverScrollMode(webView.OVER_SCROLL_NEVER);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWebview();
        rl_content.addView(webView);
        viewPager = (ViewPager) $(R.id.banner);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // An empty gallery leaves the label untouched. Otherwise the label is 1-based
                // against the image count, so page 0 of 3 images ends up showing "1/3".
                if(pics.size()>0){
                    tv_index.setText(position+1+"/"+(pics.size()-1));
                    tv_index.setText(position+1+"/"+(pics.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        submit.setVisibility(View.VISIBLE);
        if(isGONE){
            submit.setVisibility(View.GONE);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The type value 2 and the title pass straight through to window.show. Nothing
                // appears until the details have loaded, as showPopWindow checks.
                showPopWindow(2, "选择规格");
            }
        });
        // The popup is created once here. showPopWindow recreates it if onDestroy has cleared it.
        if (window == null) {
            window = new GoodsSelectPopWindow(GoodsDetailsActivity.this);
        }
        window.setOnDialogClickListener(new GoodsSelectPopWindow.OnDialogClickListener() {
            @Override
            public void getType(LinkedHashMap<Integer, String> map, int type) {
                StringBuilder stringBuilder = new StringBuilder();
                Set<Integer> key = map.keySet();
                for (int i = 0; i < key.size(); i++) {
                    stringBuilder.append(map.get(i)).append(" ");
                }
            }

            // When the popup reports that there is no default address, a confirm dialog appears.
            // Confirming opens AddAddressAct.startToOrder with the selected cart items, and
            // cancelling does nothing.
            @Override
            public void onNoDefAddress(final List<ShoppingCartBean.DataBean> selList) {
                DialogHelper.show(GoodsDetailsActivity.this, "暂无收货地址,创建默认地址?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        AddAddressAct.startToOrder(GoodsDetailsActivity.this, selList);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }


    private void syncDefAddress() {
        // Requires a user-info object in UserInfoCache, whose token is sent as a query parameter.
        String token = UserInfoCache.getInstance().getUserInfo().token;
        String param = WebAPI.ADDRESSDEFAULT + "?token=" + token;
        HttpManager.getInstance().get(param, new HttpManager.ResponseCallbackWrapper<AddressBean>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
                haveDefAddress = false;
            }

            @Override
            public void onFail() {
                haveDefAddress = false;
            }

            @Override
            public void onSuccess(AddressBean result) {
                if (result != null) {
                    haveDefAddress = true;
                } else {
                    haveDefAddress = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Both requests run again on every resume, so coming back from another screen such as
        // AddAddressAct refreshes the integral balance and the default-address flag.
        super.onResume();
        getGoodsDetails();
        syncDefAddress();
    }

    private void getGoodsDetails() {
        // The loading indicator turned on here is turned off in each of the three callbacks,
        // whatever the outcome.
        loading(true);
        String url = WebAPI.goodsDetails;
        String token = UserInfoCache.getInstance().getUserInfo().token;
        // The URL is goodsDetails, then the id, then language 1 when isChinese is set or 0
        // otherwise, then the token. For example, id "42" with token "abc" gives goodsDetails +
        // "42?language=1&token=abc".
        url = url+id+"?language=" + (AppApplication.getInstance().isChinese?"1":"0");
        String param = url + "&token=" + token;
        HttpManager.getInstance().getNew(param, new HttpManager.ResponseCallbackWrapper<GoodsDeatilsBean>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(GoodsDeatilsBean result) {
                loading(false);
                // Only the code "200" updates the screen. Any other code clears the loading
                // indicator and leaves the earlier content in place.
                if(result.getCode().equals("200")){
                    goodsDetailBean = result;
                    goodsName.setText(result.getData().getTitle());
                    String price = result.getData().getPrice();
                    String integral = result.getUser().getIntegral();
                    goodsPrice.setText(price+"积分（可用积分："+integral+"）");
                    yiduihuan.setText("已兑换0");
                    yiduihuan.setText("");
                    // Wraps the server's content HTML in a page with fixed styling: 14pt text,
                    // images capped at 100% width, and body margins. A trailing script removes the
                    // href attribute from every element, so the description's links cannot be
                    // followed.
                    String text =
                            "<html>" +
                                    new StringBuilder()
                                            .append("<head><meta name=\"content-type\" content=\"text/html; charset=utf-8\"><meta http-equlv=\"Content-Type\" " +
                                                    "content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                                            .append("<style type=\"text/css\">#news{font-size:14pt;}.image{display:block;margin:6 auto;}img{max-width:100%;height:auto;}p{" +
                                                    "font-size:14pt;line-height:30px;margin:0px auto;}" +
                                                    ".title{width:100%;text-align:center;font-size:14pt;font" +
                                                    "-weight:bold;}body{margin:20px 10px 0 10px;word-wrap:break-word;}</style>")
                                            .append("</head>").toString() +
                                    "<body>" +
                                    result.getData().getContent() +
                                    "<script type=\"text/javascript\">var tags=document.body.getElementsByTagName('*');for(var i=0;i<tags.length;i++){" +
                                    "tags[i].removeAttribute('href');console.log(tags[i].tagName)}</script></body></html>";

                    // The WebView is null after onDestroy, so a response that arrives late skips
                    // loading the page.
                    if(webView!=null){
                        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                    }

                    pics = new ArrayList<>();
                    // The server list replaces the field, and the size check below dereferences
                    // it, so getPics is expected to be non-null.
                    pics = result.getData().getPics();
                    if(pics.size()>0){
                        tv_index.setText(1+"/"+(pics.size()-1));
                        tv_index.setText("1/"+pics.size());
                        // Each successful load installs a fresh adapter and returns the gallery to
                        // the first image.
                        viewPager.setAdapter(new ImageViewAdapter(pics));
                        viewPager.setCurrentItem(0);
                    }


                    goodsshuoming.setText(result.getData().getBz());
                    // Both strings are parsed as doubles, and a non-numeric value throws
                    // NumberFormatException here. For example, price "500" with integral "320"
                    // disables the button with the insufficient-balance text, while equal values
                    // keep it enabled.
                    if(Double.parseDouble(price)>Double.parseDouble(integral)){
                        submit.setBackground(getResources().getDrawable(R.drawable.white_button));
                        submit.setText("积分不足");
                        submit.setEnabled(false);
                    }else{
                        submit.setEnabled(true);
                        submit.setText("立即兑换");
                        submit.setBackground(getResources().getDrawable(R.drawable.red_button));
                    }
                }
            }
        });

    }
    private void initWebview() {

        webView.setFocusable(false);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //允许使用js
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);      //不支持缩放
        webSettings.setBuiltInZoomControls(false);  //不使用内置的缩放控件
        webSettings.setDisplayZoomControls(true); //显示原生的缩放控件
        /**设置编码*/
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置 DomStorage 缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                view.loadUrl(s);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted()","url: "+url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("onPageFinished()","onPageFinished() "+view);
                // Image loading is switched on once the page has finished, so images in the
                // description are loaded and shown.
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);


            }
        });


    }
    private void destroyWebView() {
        // Teardown order: detach from the parent, turn off JavaScript, stop loading, show a blank
        // page, remove child views, destroy, then set the field to null. Later checks such as the
        // one in the details callback see that null.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard is needed because destroyWebView dereferences webView without checking it.
        if (webView != null) {
            destroyWebView();
        }
        if (window != null) {
            window = null;
        }
    }

    /**
     * 弹框选择规格数量
     *
     * @param type
     * @param title
     */
    private void showPopWindow(int type, String title) {
        if (window == null) {
            window = new GoodsSelectPopWindow(this);
        }
        // Does nothing until getGoodsDetails has stored a successful result.
        if (goodsDetailBean != null) {
            window.show(ll_bottom, type, goodsDetailBean, title);
        }
    }

    @Override
    public void success(Object... values) {

    }

    @Override
    public void error(Object... values) {

    }

    private class ImageViewAdapter extends PagerAdapter {

        private List<String> list ;
        /**
         * A separate copy of the image URLs, passed to ImageShowActivity together with the index
         * of the tapped image.
         */
        private ArrayList<String> preList = new ArrayList<>();

        private ImageViewAdapter(List<String> list){
            this.list  = list ;
            preList.addAll(list);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The pager requests only positions below getCount, so this index stays within the
            // list.
            String data =  list.get(position);
            ImageLoaderImpl.getInstance().displayNoCrop(GoodsDetailsActivity.this,data, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageShowActivity.newInstance(preList , position , GoodsDetailsActivity.this);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the ImageView that instantiateItem returned, which is also why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }



}
