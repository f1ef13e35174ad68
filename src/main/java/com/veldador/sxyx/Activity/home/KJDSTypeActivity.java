/*
 * Category browsing screen with four parts: a horizontal strip of top-level categories, a grid of
 * subcategories for the chosen one, a paged two-column goods grid, and an ad image. Choosing a
 * category stores its id in tid, loads its subcategories, restarts the goods at page 1, and
 * switches the ad picture by position. The load-more listener reads the shared tid and cur. A
 * goods response whose tid is no longer current is dropped, so a late reply cannot overwrite the
 * newer category.
 */
package com.veldador.sxyx.activity.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.adapter.GoodsTypeAdapter;
import com.veldador.kjds.adapter.HomeGoodsTypeAdapter1;
import com.veldador.kjds.adapter.KJDSGoodsListAdapter1;
import com.veldador.kjds.bean.BannerBean;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.bean.GoodsTypeBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.R;

import java.util.List;

public class KJDSTypeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_type;
    private GoodsTypeAdapter adapterType;
    private RecyclerView recyclerview;
    private KJDSGoodsListAdapter1 adapter1;
    /**
     * Filled only by a non-empty ad response. It stays null until then, and the category click
     * checks for that.
     */
    private List<BannerBean> bannerBeans;
    private RecyclerView rv_goods_type;
    private HomeGoodsTypeAdapter1 adapter;
    private ImageView iv_right_ad;

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_type;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        iv_right_ad = $(R.id.iv_right_ad);
        tv_empty = $(R.id.tv_empty);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.et_search).setOnClickListener(this);
        rv_type = $(R.id.rv_type);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapterType = new GoodsTypeAdapter(mContext);
        rv_type.setAdapter(adapterType);
        adapterType.setOnItemClick(new GoodsTypeAdapter.OnItemClick() {
            @Override
            public void onItemClick(int pos, GoodsTypeBean bean) {
                // tid is updated before the requests go out, so replies for the previous category
                // fail the check in getData.
                tid = bean.getId();
                getType(bean.getId());
                getData(cur = 1, bean.getId());
                if (bannerBeans != null) {
                    // Positions beyond the banner count wrap around. For example, with 3 banners,
                    // strip position 4 shows banner 4 % 3 = 1.
                    if (pos >= bannerBeans.size())
                        pos = pos % bannerBeans.size();
                    ImageLoaderImpl.getInstance().displayNoCrop(mContext, bannerBeans.get(pos).getPic(), iv_right_ad);
                }
            }
        });

        rv_goods_type = $(R.id.rv_goods_type);
        rv_goods_type.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new HomeGoodsTypeAdapter1(mContext, 0, 0);
        rv_goods_type.setAdapter(adapter);
        // An empty type loads the top-level strip, which gets a "全部" entry with id "0" in front.
        getType("");
        syncBannerData(3);

        recyclerview = $(R.id.rv_search);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter1 = new KJDSGoodsListAdapter1(mContext);
        adapter1.hideSpaceView(true);
        // The grid does not scroll on its own, and item animations are turned off.
        recyclerview.setItemViewCacheSize(25);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setItemAnimator(null);

        recyclerview.setAdapter(adapter1);
        adapter1.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after cur. cur advances only when a later page comes back
                // non-empty.
                getData(cur + 1, tid);
            }
        });
        cur = 1;
        // tid "" matches the field's initial "", so this first reply passes the staleness check.
        getData(1, "");
    }

    /**
     * Only marks a position in the strip. It loads nothing.
     */
    public void setSel(int pos) {
        adapterType.setSelPositon(pos);
    }

    private int cur = 1;
    private String tid = "";

    private TextView tv_empty;

    public void getData(final int index, String tid) {
        loading(true);
        // Pages hold 20 goods. The token and tid go into the query unencoded.
        String url = String.format("%s?pageIndex=%d&pageSize=20&token=%s&tid=%s", KjdsAPI.SEARCHGOODS, index, KJDSHomeAct.userToken, tid);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {

            @Override
            public void onError(int code, String message) {
                loading(false);
                ToastUtil.getInstance().show(message);
                // Pages after the first release the load-more footer on failure, so scrolling can
                // retry.
                if (index > 1) {
                    adapter1.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
                if (index > 1) {
                    adapter1.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(List<GoodsBean> list) {
                loading(false);
                if (!tid.equals(KJDSTypeActivity.this.tid)) {
                    // A dropped load-more still releases the footer, or no later page is asked for.
                    if (index > 1) {
                        adapter1.notifyLoadMoreCompleted();
                    }
                    return;
                }
                // Page 1 replaces the list and leaves cur alone. A later page with results is
                // appended and moves cur forward. An empty later page calls
                // notifyLoadMoreCompleted with true.
                if (index == 1) {
                    adapter1.setData(list);
                } else {
                    if (list != null && list.size() > 0) {
                        adapter1.addData(list);
                        cur++;

                    } else {
                        adapter1.notifyLoadMoreCompleted(true);
                    }
                }
            }
        });
    }

    private void getType(final String type) {
        // The type is added as a path segment, so an empty type leaves the URL ending in "/".
        String url = String.format("%s/%s", KjdsAPI.TYPES, type);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsTypeBean>>() {
            @Override
            public void onSuccess(List<GoodsTypeBean> list) {

                // The returned list is modified in place to put the "全部" entry at index 0 before
                // the strip shows it.
                if (StringUtil.isEmpty(type)) {
                    GoodsTypeBean bean = new GoodsTypeBean();
                    bean.setId("0");
                    bean.setName("全部");
                    list.add(0, bean);
                    adapterType.setData(list);
                } else {
                    adapter.setData(list);
                    // Id "0" is the "全部" entry added above, and it hides the subcategory grid.
                    rv_goods_type.setVisibility(type.equals("0") ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void syncBannerData(int type) {
        String url = KjdsAPI.ADS + "?type=" + type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> list) {
                // An empty or null reply keeps the earlier banners. Otherwise the first banner is
                // shown at once.
                if (list != null && list.size() > 0) {
                    bannerBeans = list;
                    ImageLoaderImpl.getInstance().displayNoCrop(mContext, list.get(0).getPic(), iv_right_ad);
                }
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled. Clicks on et_search reach this listener but do nothing.
        if (v.getId() == R.id.iv_back)
            finish();
    }
}
