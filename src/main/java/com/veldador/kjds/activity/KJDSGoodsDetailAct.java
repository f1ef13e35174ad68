/*
 * Shows one goods item, looked up by the id passed in the start intent: an image banner, price and
 * shipping info, the first reviews, an HTML description in a WebView, and buttons for favorite,
 * cart, buy and chat. init binds all views first and then sends three independent requests: goods
 * detail, the first page of reviews, and the cart count. Each callback writes into the bound
 * views. A tab bar and the NestedScrollView stay in sync both ways through lastPos. Tapping a tab
 * scrolls to its section, and user scrolling moves the tab indicator. The selection popup,
 * favorite toggle and chat button all need the loaded goodsDetailBean, and buy, cart, favorite and
 * chat also need a non-empty user token.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.GoodsDetailComentAdapter;
import com.veldador.kjds.bean.CardSizeBean;
import com.veldador.kjds.bean.EvaluteBean;
import com.veldador.kjds.bean.GoodsDetailBean;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.bean.SxyxUserInfoBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.ImagePreviewFragment;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.kjds.widget.GoodsDetailsPopWindow;
import com.veldador.kjds.widget.GoodsSelectPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class KJDSGoodsDetailAct extends BaseActivity implements View.OnClickListener {

    /**
     * Stores the id under the "goodsId" extra that init reads back. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start this screen.
     */
    public static void start(Context context, String order_id) {
        Intent intent = new Intent(context, KJDSGoodsDetailAct.class);
        intent.putExtra("goodsId", order_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private TabLayout tabLayout;
    private RelativeLayout rl_top;
    private RelativeLayout rl_share;
    private RelativeLayout rl_goods_content;
    private android.support.v4.widget.NestedScrollView scrollView;
    private String goodsId;
    private ImageView iv_collection;
    private LinearLayout ll_bottom;
    /**
     * Favorite state. It is set true when the detail reports favorite == 1, and syncCollection
     * flips it after each successful request, which decides the icon and toast shown.
     */
    private boolean isCollection;
    private TextView tv_unread_count;
    private GoodsSelectPopWindow window;
    private GoodsDetailsPopWindow detailWindow;

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_goods_deatil;
    }

    private TextView tv_index;
    private TextView tv_price;
    private TextView tv_old_price;
    private TextView tv_title;
    private TextView tv_freight;
    private TextView tv_base;
    private TextView tv_merchant;
    private TextView tv_Goods_type;
    private TextView tv_Goods_count;
    private ViewPager viewPager;

    private TextView tv_comments_count;
    private TextView tv_comments_rating;
    private TextView tv_comments_ratings;
    private TextView tv_no_comments;
    private LinearLayout ll_goods_details;
    private WebView webView;
    private LinearLayout ll_comments;
    private RecyclerView rv_comments;
    private RelativeLayout rl_comments_content;
    private RelativeLayout rl_content;
    private GoodsDetailComentAdapter adapter;
    private SharePopupWindow sharePopupWindow;
    private GoodsDetailBean goodsDetailBean;
    private int bannarHeight;
    /**
     * Subtracted from section tops, both when mapping a scroll offset to a tab and when scrolling
     * to the comments or details section.
     */
    private int heightTop;
    /**
     * Tab index currently shown: 0 is goods, 1 is comments, 2 is details. newPos is recomputed on
     * every scroll, and comparing it with lastPos avoids redundant indicator updates.
     */
    private int lastPos = 0;
    private int newPos = 0;
    /**
     * Becomes true on the first touch of the scroll view and is never reset here. The tab
     * indicator follows scrolling only after the user has touched the page.
     */
    private boolean isScroll;

    /**
     * Seller profile used for the chat request, fetched once per seller id by getUserInfo.
     */
    private SxyxUserInfoBean.DataBean sxyxUserInfoDataBean;

    @Override
    protected void init(Bundle arg0) {
        // Views must be bound before the requests start, because every callback writes into these
        // fields. goodsId must be read before syncData and getcoment build their URLs.
        initTop();
        initGoods();

        goodsId = this.getIntent().getStringExtra("goodsId");
        syncData();
        getcoment();
        syncCardSize();
    }

    private void initTop() {
        tabLayout = $(R.id.tablayout);
        scrollView = $(R.id.scrollView);
        rl_top = $(R.id.rl_top);
        rl_share = $(R.id.rl_share);
        // Returning false only records the touch; the scroll view still handles the event and
        // scrolls normally.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScroll = true;
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (isScroll) {
                    // Picks the section whose top has been passed. For example, with heightTop 0,
                    // comments top 800 and details top 1500, scrollY 900 gives 1 and scrollY 1600
                    // gives 2. Below rl_goods_content's top, none of the ranges match and newPos
                    // keeps its previous value.
                    if (scrollY >= rl_goods_content.getTop() && scrollY + heightTop < rl_comments_content.getTop()) {
                        newPos = 0;
                    }
                    if (scrollY + heightTop >= rl_comments_content.getTop() && scrollY + heightTop < ll_goods_details.getTop()) {
                        newPos = 1;
                    }
                    if (scrollY + heightTop >= ll_goods_details.getTop()) {
                        newPos = 2;
                    }

                    if (newPos != lastPos) {
                        // setScrollPosition only moves the indicator without selecting the tab, so
                        // onTabSelected does not fire and trigger a second scroll.
                        tabLayout.setScrollPosition(newPos, 0, true);
                        lastPos = newPos;
                    }
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                tabSel(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Handling reselect too means tapping the current tab again scrolls back to the
                // top of its section.
                tabSel(tab.getPosition());
            }
        });
        UIHelper.setIndicator(tabLayout, 35, 35);
        $(R.id.iv_back2).setOnClickListener(this);
        $(R.id.iv_share2).setOnClickListener(this);
    }

    private void initGoods() {
        rl_goods_content = $(R.id.rl_goods_content);
        viewPager = $(R.id.banner);
        tv_index = $(R.id.tv_index);
        tv_price = $(R.id.tv_price);
        tv_old_price = $(R.id.tv_old_price);
        tv_title = $(R.id.tv_title);
        tv_freight = $(R.id.tv_freight);
        tv_base = $(R.id.tv_base);
        tv_merchant = $(R.id.tv_merchant);
        tv_Goods_type = $(R.id.tv_Goods_type);
        tv_Goods_count = $(R.id.tv_Goods_count);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The banner list carries one extra trailing page, so the label divides by size -
                // 1. With 3 images plus the extra page, position 0 shows "1/3".
                if (goodsDetailBean != null && goodsDetailBean.getPics() != null) {
                    tv_index.setText(position + 1 + "/" + (goodsDetailBean.getPics().size() - 1));
                    // Landing on the extra last page bounces back to the last real image and
                    // scrolls the page down to the goods details. lastPos is set to 2 so the
                    // scroll listener treats details as the current section.
                    if (position == goodsDetailBean.getPics().size() - 1) {
                        viewPager.setCurrentItem(goodsDetailBean.getPics().size() - 2);
                        scrollView.scrollTo(0,
                                ll_goods_details.getTop() - heightTop);

                        lastPos = 2;
                        rl_top.setAlpha(1);
                        rl_top.setVisibility(View.VISIBLE);
                        rl_share.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires on every layout pass, so the stored banner height follows any relayout.
                bannarHeight = viewPager.getHeight();
            }
        });

        $(R.id.ll_sel).setOnClickListener(this);
        $(R.id.ll_freight).setOnClickListener(this);
        $(R.id.ll_base).setOnClickListener(this);
        rl_comments_content = $(R.id.rl_comments_content);
        ll_comments = $(R.id.ll_comments);
        tv_comments_count = $(R.id.tv_comments_count);
        tv_comments_rating = $(R.id.tv_comments_rating);
        tv_comments_ratings = $(R.id.tv_comments_ratings);
        tv_no_comments = $(R.id.tv_no_comments);
        rv_comments = $(R.id.rv_comments);
        // With nested scrolling off, the list lays out all its rows inside the NestedScrollView
        // and moves with the page instead of scrolling on its own.
        rv_comments.setNestedScrollingEnabled(false);
        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsDetailComentAdapter(mContext);
        rv_comments.setAdapter(adapter);
        ll_comments.setOnClickListener(this);
        ll_goods_details = $(R.id.ll_goods_details);
        rl_content = $(R.id.rl_content);
        // The WebView is created in code and added to rl_content, so destroyWebView can detach and
        // destroy it on exit.
        webView = new WebView(mContext);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWebview();
        rl_content.addView(webView);
        iv_collection = $(R.id.iv_collection);
        ll_bottom = $(R.id.ll_bottom);
        tv_unread_count = $(R.id.tv_unread_count);
        // Initial cart badge taken from KJDSHomeAct.cardSize until syncCardSize answers. For
        // example, 0 hides it and 150 shows "99+".
        if (KJDSHomeAct.cardSize <= 0) {
            tv_unread_count.setVisibility(View.GONE);
        } else {
            tv_unread_count.setVisibility(View.VISIBLE);
        }
        tv_unread_count.setText(KJDSHomeAct.cardSize > 99 ? "99+" : KJDSHomeAct.cardSize + "");
        iv_collection.setOnClickListener(this);
        $(R.id.iv_card).setOnClickListener(this);
        $(R.id.tv_buy_now).setOnClickListener(this);
        $(R.id.tv_add_card).setOnClickListener(this);

        if (window == null) {
            window = new GoodsSelectPopWindow(this);
        }
        window.setOnDialogClickListener(new GoodsSelectPopWindow.OnDialogClickListener() {
            @Override
            public void getType(LinkedHashMap<Integer, String> map, int count) {
                // Rebuilds the spec label by looking up keys 0 to size - 1 in order. For example,
                // {0:"Red", 1:"XL"} gives "Red XL ". Any missing index appends "null".
                StringBuilder builder = new StringBuilder();
                Set<Integer> set = map.keySet();
                for (int i = 0; i < set.size(); i++) {
                    builder.append(map.get(i));
                    builder.append(" ");
                }
                tv_Goods_type.setText(builder.toString());
            }

            @Override
            public void onNoDefAddress(final List<ShoppingCartBean.DataBean> selList) {
                // When ordering finds no default address, the user can confirm to open the
                // add-address screen carrying the current selection, so the order can continue
                // from there.
                DialogHelper.show(KJDSGoodsDetailAct.this, "暂无收货地址,创建默认地址?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        KJDSAddAddressAct.startToOrder(KJDSGoodsDetailAct.this, selList);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        $(R.id.chart_fab).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive too soon after the previous one, so double taps do not open two
        // popups or send two requests.
        if (UIHelper.isFastDoubleClick()) return;
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_back2) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_share || v.getId() == R.id.iv_share2) {
            share();
        } else if (v.getId() == R.id.ll_sel) {
            // The status tells the popup where it was opened from: 1 is the spec row, 2 is buy now
            // and 3 is add to cart. The current spec label is passed so the popup can show the
            // choice made earlier.
            showPopWindow(1, tv_Goods_type.getText().toString());
        } else if (v.getId() == R.id.ll_freight) {
            showDetailPopWindow(0);
        } else if (v.getId() == R.id.ll_base) {
            showDetailPopWindow(1);
        } else if (v.getId() == R.id.iv_collection) {
            if (!StringUtil.isEmpty(KJDSHomeAct.userToken)) {
                // Favorite, buy, add to cart and chat all need a logged-in token; without one the
                // user is sent to login instead.
                syncCollection();
            } else {
                KJDSHomeAct.toLogin(this);
            }
        } else if (v.getId() == R.id.iv_card) {
            Intent intent = new Intent(KJDSGoodsDetailAct.this, KJDSShopCartActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_buy_now) {

            if (!StringUtil.isEmpty(KJDSHomeAct.userToken)) {
                showPopWindow(2, tv_Goods_type.getText().toString());
            } else {
                KJDSHomeAct.toLogin(this);
            }

        } else if (v.getId() == R.id.tv_add_card) {
            if (!StringUtil.isEmpty(KJDSHomeAct.userToken)) {
                showPopWindow(3, tv_Goods_type.getText().toString());
            } else {
                KJDSHomeAct.toLogin(this);
            }

        } else if (v.getId() == R.id.ll_comments) {
            KJDSGoodsEvaluteActivity.start(mContext, goodsId);
        } else if (v.getId() == R.id.chart_fab) {
            if (!StringUtil.isEmpty(KJDSHomeAct.userToken)) {
                // Chat needs the seller uid from the loaded detail. If the seller profile has not
                // arrived yet, the name and avatar are sent as empty strings.
                if (goodsDetailBean != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("anotherId", goodsDetailBean.getUid());
                    if (sxyxUserInfoDataBean != null) {
                        map.put("anotherName", sxyxUserInfoDataBean.getUser_name());
                        map.put("avatar", sxyxUserInfoDataBean.getUser_headPicture_url());
                    } else {
                        map.put("anotherName", "");
                        map.put("avatar", "");
                    }
                    // 74: open the chat with the seller
                    EventBus.getDefault().post(new KJDSEventCenter(KJDSEventCenter.EVENT_MODULE_CHAT, map));
                }
            } else {
                KJDSHomeAct.toLogin(this);
            }
        }
    }

    private void showPopWindow(int status, String type) {
        if (window == null) {
            window = new GoodsSelectPopWindow(this);
        }
        // Before the goods detail has loaded, the popup is not shown at all.
        if (goodsDetailBean != null) {
            window.show(ll_bottom, status, goodsDetailBean, type);
        }
    }

    private void showDetailPopWindow(int status) {

        if (detailWindow == null) {
            detailWindow = new GoodsDetailsPopWindow(this);
        }

        detailWindow.show(status, ll_bottom);
    }

    private void syncData() {
        loading(true);
        // The token is appended even when empty, so the detail loads for guests too.
        String url = KjdsAPI.GETGOODSINFO + this.goodsId + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<GoodsDetailBean>() {

            @Override
            public void onSuccess(GoodsDetailBean goodsDetailResponse) {
                loading(false);
                if (goodsDetailResponse != null) {
                    goodsDetailBean = goodsDetailResponse;
                    // Seller info is fetched in the background; showData does not wait for it.
                    getUserInfo(goodsDetailBean.getUid());
                    showData();
                }
            }

            @Override
            public void onError(int code, String error) {
                loading(false);
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    private void getUserInfo(String id) {

        if (TextUtils.isEmpty(id)) return;

        // Skips the request when the cached profile already belongs to this seller. The numeric
        // user id is compared as a string.
        if (sxyxUserInfoDataBean != null && TextUtils.equals(id, sxyxUserInfoDataBean.getUser_id() + "")) {
            return;
        }

        HttpManager.post(this).url(KjdsAPI.GETSXXYUSERINFO).addParams("userCenterId", id).execute(new HttpManager.ResponseCallback<SxyxUserInfoBean>() {

            @Override
            public void onSuccess(SxyxUserInfoBean bean) {
                if (bean != null && bean.getData() != null) {

                    sxyxUserInfoDataBean = bean.getData();
                }
            }

            @Override
            public void onError(String code) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void getcoment() {
        loading(true);
        // Requests only the first page of two reviews. The full list lives on the evaluation
        // screen opened from ll_comments.
        String url = KjdsAPI.GETEVALUTE + "?pageIndex=1&pageSize=2&gid=" + goodsId;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<EvaluteBean>() {

            @Override
            public void onSuccess(EvaluteBean evaluteBean) {
                loading(false);
                // With no reviews, the views keep their layout defaults, so the no-comments state
                // stays as inflated.
                if (evaluteBean != null && evaluteBean.getData() != null && evaluteBean.getData().size() > 0) {
                    tv_no_comments.setVisibility(View.GONE);
                    ll_comments.setVisibility(View.VISIBLE);
                    rv_comments.setVisibility(View.VISIBLE);
                    tv_comments_count.setText(String.format("评价(%s)", evaluteBean.getTotal()));
                    tv_comments_rating.setText(evaluteBean.getStar());
                    adapter.setData(evaluteBean.getData());
                }
            }

            @Override
            public void onError(int code, String error) {
                loading(false);
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    private void syncCardSize() {
        String url = KjdsAPI.SHOPCARNUM + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CardSizeBean>() {

            @Override
            public void onSuccess(CardSizeBean cartBean) {
                // Shows the badge only for a positive total and caps the text, so 0 hides it and
                // 120 shows "99+".
                tv_unread_count.setVisibility(cartBean.getTotal() > 0 ? View.VISIBLE : View.GONE);
                tv_unread_count.setText((cartBean.getTotal() > 99 ? "99+" : cartBean.getTotal() + ""));
            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void showData() {
        tv_price.setText(goodsDetailBean.getPrice());
        tv_title.setText(goodsDetailBean.getTitle());
        tv_freight.setText(goodsDetailBean.getYf());
        tv_base.setText(goodsDetailBean.getBz());
        tv_merchant.setText(goodsDetailBean.getMerchant());
        tv_old_price.setText("原价:￥" + goodsDetailBean.getOriginal_price());
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The struck-through original price is hidden when it is missing or lower than the current
        // price. For example, price 59.9 with original 49.9 hides it.
        if (TextUtils.isEmpty(goodsDetailBean.getOriginal_price())
                || Double.valueOf(goodsDetailBean.getPrice()) > Double.valueOf(goodsDetailBean.getOriginal_price())) {
            tv_old_price.setVisibility(View.GONE);
        }

        if (goodsDetailBean.getPics() != null && goodsDetailBean.getPics().size() > 0) {
            // extra trailing page; swiping onto it jumps to the goods details
            goodsDetailBean.getPics().add("http://img.shop.example/30b0a6d0a6df98c389a2e7879c4b08a8");
            // The count excludes the trailing page just added, so 4 pictures give "1/4" after the
            // add.
            tv_index.setText("1/" + (goodsDetailBean.getPics().size() - 1));
            viewPager.setAdapter(new ImageViewAdapter(goodsDetailBean.getPics()));
            viewPager.setCurrentItem(0);
        }

        StringBuffer sb = new StringBuffer();
        // Wraps the server HTML in a page that fits the screen width, scales images to 100% width
        // and sets the text styles.
        sb.append("<html>").append("<head><meta name=\"content-type\" content=\"text/html; charset=utf-8\">" +
                "<meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "<style type=\"text/css\">#news{font-size:14pt;}" +
                ".image{display:block;margin:6 auto;}" +
                "img{max-width:100%;height:auto;}" +
                "p{font-size:14pt;line-height:30px;margin:0px auto;}" +
                ".title{width:100%;text-align:center;font-size:14pt;font-weight:bold;}" +
                "body{margin:20px 10px 0 10px;word-wrap:break-word;}</style>").append("</head>");
        sb.append("<body>").append(goodsDetailBean.getContent())
                .append("<script type=\"text/javascript\">var tags=document.body.getElementsByTagName('*');for(var i=0;i<tags.length;i++){" +
                        "tags[i].removeAttribute('href');console.log(tags[i].tagName)}</script></body>");
        sb.append("</html>");
        if (webView != null) {
            // A null base URL loads the markup as a standalone page, so relative paths in the
            // content have no base.
            webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
        }

        // Only favorite == 1 changes the icon; any other value keeps the icon from the layout.
        if (goodsDetailBean.getFavorite() == 1) {
            isCollection = true;
            iv_collection.setImageResource(R.mipmap.details_collection);
        }
    }

    /**
     * Scrolls straight to the section for a tab. lastPos is updated so the scroll listener does
     * not move the indicator again for the same section. Any exception, for example from a view
     * that is not laid out, is caught and printed.
     */
    private void tabSel(int position) {
        try {
            switch (position) {
                case 0:
                    scrollView.scrollTo(0,
                            (rl_goods_content.getTop()));
                    break;
                case 1:
                    scrollView.scrollTo(0,
                            rl_comments_content.getTop() - heightTop);
                    break;
                case 2:
                    scrollView.scrollTo(0,
                            ll_goods_details.getTop() - heightTop);
                    break;
            }
            lastPos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner pages built from the picture list, including the trailing extra page that
     * onPageSelected bounces back from.
     */
    private class ImageViewAdapter extends PagerAdapter {
        private List<String> list;
        private ArrayList<String> preList = new ArrayList<>();

        private ImageViewAdapter(List<String> list) {
            this.list = list;
            preList.addAll(list);
            // The preview list drops the last entry, the extra page, so full-screen preview shows
            // only real images. Positions still line up because that page is last.
            preList.remove(preList.size() - 1);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String s = list.get(position);
            ImageLoaderImpl.getInstance().displayNoCrop(mContext, s, img);
            // -1 is MATCH_PARENT for both width and height, so each image fills its page.
            container.addView(img, -1, -1);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewFragment.newInstance(preList, position)
                            .show(getSupportFragmentManager(), "view");
                }
            });
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The same endpoint is called to add or remove a favorite. The local state flips only on
     * success, so a failed request leaves the icon unchanged.
     */
    private void syncCollection() {

        loading(true);
        HttpManager.post(mContext).addParams("token", KJDSHomeAct.userToken).addParams("id", goodsId).url(KjdsAPI.SHOPFAVORITE)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {

                    @Override
                    public void onSuccess(Object result) {
                        loading(false);
                        if (isCollection) {
                            isCollection = false;
                            iv_collection.setImageResource(R.mipmap.details_collection_no);
                            ToastUtil.getInstance().show(R.string.kjds_uncollection_success);
                        } else {
                            isCollection = true;
                            iv_collection.setImageResource(R.mipmap.details_collection);
                            ToastUtil.getInstance().show(R.string.kjds_collection_success);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        loading(false);
                        ToastUtil.getInstance().show(error);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    private void share() {
        try {
            if (sharePopupWindow == null) {
                sharePopupWindow = new SharePopupWindow(this);
            }
            ShareHelper.ShareInfo info = new ShareHelper.ShareInfo();
            // If the detail has not loaded or has no pictures, the exception is caught and printed
            // and no share popup appears.
            info.title = goodsDetailBean.getTitle();
            info.description = "";
            info.url = KjdsAPI.SHARE_GOODS + goodsDetailBean.getId() + "&from_ucenterid=" + KJDSHomeAct.from_ucenterid;
            // The first banner picture is used as the share thumbnail.
            info.image_url = goodsDetailBean.getPics().get(0);
            sharePopupWindow.setShareInfo(info);
            sharePopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareHelper so share callbacks started from this screen are
        // delivered.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy, while the activity's views still exist.
        if (webView != null) {
            destroyWebView();
        }
        super.onDestroy();
        if (null != window) {
            window = null;
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // 48: cart size changed
        if (eventCenter.type == KJDSEventCenter.KJDS_EVENT_CARD_SIZE) {
            syncCardSize();
        }
    }

    private void initWebview() {
        // Keeps the WebView from taking focus when its content loads inside the scroll view.
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        /* 设置支持Javascript */
        webSettings.setJavaScriptEnabled(true);
        /*设置使 WebView 适于屏幕大小*/
        webSettings.setUseWideViewPort(true);
        /*将页面内容缩放到WebView的大小*/
        webSettings.setLoadWithOverviewMode(true);
        /*不支持缩放*/
        webSettings.setSupportZoom(false);
        /*设置是否提供内置缩放控制或手势进行缩放*/
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        /*设置默认文字编码*/
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /*不支持通过JS打开新窗口*/
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        /*加载页面编码支持*/
        webSettings.setDefaultTextEncodingName("utf-8");
        /*支持本地存储--只是HTML5功能，而不是Android功能*/
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            /*设置WebView不用系统自带浏览器打开*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opens any navigated URL in this same WebView. Returning true tells the WebView
                // the load is already handled.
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
                // Turns automatic image loading back on and unblocks network images once the page
                // has finished loading.
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }
        });
    }


    private void destroyWebView() {
        // Detaches from the parent first, then stops JavaScript and loading and loads a blank page
        // before destroy. The field is nulled so later null checks skip the freed view.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected boolean needEventBus() {
        // Registers this screen on the event bus, so onEvent receives the cart size events.
        return true;
    }

}
