/*
 * Builds a shop home screen as one RecyclerView whose adapter receives several separately loaded
 * sections: two banner sets, goods categories and three goods lists sorted by add time, sales and
 * hits. initData sends all of these GET requests plus the cart-count and default-address checks,
 * and each success callback hands its non-empty result to the adapter under a fixed section
 * number. The cart count, user token and default-address flag live in static fields of KJDSHomeAct
 * and are shared with it. Pull to refresh reruns initData but is allowed only while the first list
 * item is attached, and the cart badge is synced again on every resume.
 */
package com.veldador.sxyx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.activity.KJDSGoodsSearchActivity;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.bean.AddressBean;
import com.veldador.kjds.bean.BannerBean;
import com.veldador.kjds.bean.CardSizeBean;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.bean.GoodsTypeBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.home.KJDSCartActivity;
import com.veldador.sxyx.adapter.KjdsHomeAdapter1;
import com.veldador.sxyx.base.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

public class KJDSHomeFragment1 extends BaseFragment implements View.OnClickListener {

    private TextView tv_unread_count;
    private KjdsHomeAdapter1 adapter;
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;
    /**
     * True while the item at adapter position 0 is attached to the window, which gates pull to
     * refresh.
     */
    private boolean isTop;

    public static KJDSHomeFragment1 newInstance() {
        Bundle bundle = new Bundle();
        KJDSHomeFragment1 fragment = new KJDSHomeFragment1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        $(R.id.iv_back).setOnClickListener(this);
        // Not focusable, so a tap on the search field opens the search screen instead of bringing
        // up a keyboard.
        $(R.id.et_search).setFocusable(false);
        $(R.id.et_search).setOnClickListener(this);
        $(R.id.iv_shopcar).setOnClickListener(this);
        tv_unread_count = (TextView) $(R.id.tv_unread_count);
        // Shows the cached static count before syncCardSize answers; the badge is hidden when the
        // count is 0 or less.
        tv_unread_count.setVisibility(KJDSHomeAct.cardSize > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped: 150 shows 99+, while 42 shows 42.
        tv_unread_count.setText(KJDSHomeAct.cardSize>99?"99+":""+KJDSHomeAct.cardSize);
        initAdapter();
        initData();
    }

    private void syncCardSize() {
        // The user token from KJDSHomeAct is passed as a query parameter.
        String url = KjdsAPI.SHOPCARNUM + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CardSizeBean>() {
            @Override
            public void onSuccess(CardSizeBean data) {
                // Same rule as the initial badge: hidden at 0, capped at 99+.
                tv_unread_count.setVisibility(data.getTotal()>0?View.VISIBLE:View.GONE);
                tv_unread_count.setText(data.getTotal()>99?"99+":""+data.getTotal());
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void syncDefAddress() {
        String url = KjdsAPI.ADDRESSDEFAULT + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<AddressBean>() {
            @Override
            public void onError(int errcode, String errmsg) {
                ToastUtil.getInstance().show(errmsg);
                // Any error or failure resets the shared flag to false, and only a non-null
                // address sets it to true.
                KJDSHomeAct.haveDefAddress = false;
            }

            @Override
            public void onFail() {
                KJDSHomeAct.haveDefAddress = false;
            }

            @Override
            public void onSuccess(AddressBean data) {
                if (data != null) {
                    KJDSHomeAct.haveDefAddress = true;
                } else {
                    KJDSHomeAct.haveDefAddress = false;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mActivity.onBackPressed();
                break;
            case R.id.et_search:
                KJDSGoodsSearchActivity.start(mActivity);
                break;
            case R.id.iv_shopcar:
                startActivity(new Intent(getContext(), KJDSCartActivity.class));
                break;
        }
    }


    private void initAdapter() {

        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        recyclerview = (RecyclerView) $(R.id.recyclerview);

        // Horizontal drags, such as swiping a banner, do not start a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        // Sets the text the refresh header draws.
        header.initWithString("EXAMPLE");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while position 0 is attached.
                return isTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
            }
        });


        // Without an item animator, section updates replace items with no change animation.
        recyclerview.setItemAnimator(null);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHorizontalScrollBarEnabled(false);
        recyclerview.setFocusableInTouchMode(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        // The adapter outlives view recreation and is built only once per fragment instance.
        if (adapter == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            adapter = new KjdsHomeAdapter1(this, dm);
        }
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);

        recyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Children attach and detach as they scroll in and out, so this pair keeps isTop
                // matching the first item's presence on screen.
                if (params.getViewAdapterPosition() == 0) {
                    isTop = true;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params.getViewAdapterPosition() == 0) {
                    isTop = false;
                }
            }
        });

    }

    /**
     * Sends eight requests with no order among their responses; each callback fills its own
     * section, so they may complete in any order.
     */
    private void initData() {
        syncCardSize();
        syncDefAddress();
        syncBannerData(1);
        syncGoodsType();
        syncBannerData(2);
        syncData("addtime", 9);
        syncData("sells", 3);
        syncData("hits", 20);
        // Called right after the requests are sent, so the refresh header closes without waiting
        // for any response.
        ptrFrameLayout.refreshComplete();
    }

    private void syncBannerData(final int type) {
        String url = KjdsAPI.ADS + "?type=" + type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> data) {
                // A null or empty result leaves that section's earlier data in place.
                if (data != null && data.size() > 0) {
                    // Type 1 fills section 1 and scrolls the list back to the top; type 2 fills
                    // section 3, and other types are ignored.
                    if (type == 1) {
                        adapter.setData(1, data);
                        recyclerview.scrollToPosition(0);
                    } else if (type == 2) {
                        adapter.setData(3, data);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void syncGoodsType() {
        HttpManager.getInstance().get(KjdsAPI.TYPES, new HttpManager.ResponseCallbackWrapper<List<GoodsTypeBean>>() {
            @Override
            public void onSuccess(List<GoodsTypeBean> data) {
                if (data != null && data.size() > 0) {
                    // Goods categories fill section 2.
                    adapter.setData(2, data);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void syncData(final String by, final int count) {

        // For by = hits and count = 20 the query is ?by=hits&pageIndex=1&pageSize=20 on the
        // goods-list endpoint; only the first page is ever requested.
        String url = String.format("%s?by=%s&pageIndex=1&pageSize=%d", KjdsAPI.GETGOODSLIST, by, count);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
            @Override
            public void onSuccess(List<GoodsBean> data) {
                if (data != null && data.size() > 0) {
                    // addtime, sells and hits fill sections 4, 5 and 6; only the hits response
                    // also calls reFresh on the adapter.
                    if ("addtime".equals(by)) {
                        adapter.setData(4, data);
                    } else if ("sells".equals(by)) {
                        adapter.setData(5, data);
                    } else if ("hits".equals(by)) {
                        adapter.setData(6, data);
                        adapter.reFresh();
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the badge again each time the fragment resumes, for example after coming back from
        // the cart screen.
        syncCardSize();
    }
}
