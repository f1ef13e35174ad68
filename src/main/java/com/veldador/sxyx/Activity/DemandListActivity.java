/*
 * Shows the goods-demand list as a tab strip over a ViewPager. It first shows a loading state and
 * posts to the goods-type endpoint with type "1". The returned categories become one "all" tab
 * followed by one tab per category, and each tab gets a DemandListFragment built from that
 * category's label id. The page whose title equals the optional "type" extra opens first.
 * Selecting a page calls the fragment's onSelected and records its pull-to-refresh layout. A
 * horizontal hot-search list and its loader are also defined here; the adapter must be set up
 * before data is loaded into it.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Adapter.HotSearchAdapter;
import com.veldador.sxyx.Bean.HotSearchResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.fragm.DemandListFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class DemandListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tablayout;
    private ViewPager vp_demand;
    private ImageView iv_right;
    /**
     * Created in initViews and returned by getShareRecycledViewPool, so every caller gets the same
     * pool; it keeps up to 25 spare views of view type 0.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Rebuilt on each show call; entry i is the title of fragment i, and PagerAdapter reads its
     * page titles from here.
     */
    private List<String> titles;
    /**
     * Pull-to-refresh layout of the page chosen last, set in show and again on each tab selection.
     */
    private FixPtrFrameLayout ptrFrameLayout;
    private StickyNavLayout sticky_nav_layout;
    private HotSearchAdapter adapter;


    /**
     * The type string is compared with category titles in show; for example, with categories A and
     * B and type "B", the tabs are all, A, B and page 2 opens first.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, DemandListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Sends no type extra, so the lookup in show matches nothing and the "all" page at index 0
     * opens.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DemandListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-bar flag before the layout id is handed back.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_demand_list;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.buy_goods);
        $(R.id.iv_back).setOnClickListener(this);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 25);
        tablayout = (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_demand = (ViewPager) $(R.id.id_stickynavlayout_viewpager);
        iv_right = (ImageView) $(R.id.iv_right);
        $(R.id.iv_right).setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);
        // The tabs and pages exist only after this request succeeds with a non-empty list; until
        // then the pager has no adapter.
        getClassification();
    }

    public RecyclerView.RecycledViewPool getShareRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            onBackPressed();
        } else if (vid == R.id.iv_right) {
            HomeSearchActivity.start(this);
        }
    }

    private void getClassification() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETGOODSTYPE)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<GoodsClassificationActivity.GoodsClassificationResponse>() {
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
                    public void onSuccess(GoodsClassificationActivity.GoodsClassificationResponse response) {
                        loading(false);
                        DemandListActivity.this.show(response.data);
                    }
                });
    }

    private void show(List<GoodsClassificationActivity.GoodsClassificationInfo> data) {
        // A failed, null or empty category list leaves the screen without tabs or pages.
        if (data == null || data.size() == 0) {
            return;
        }
        String type = getIntent().getStringExtra("type");

        // Index 0 of both lists is the "all" entry with an empty label id, so each category sits
        // one index after its place in data.
        List<String> label_sys_ids = new ArrayList<>(data.size() + 1);
        titles = new ArrayList<>(data.size() + 1);
        titles.add(getString(R.string.all));
        label_sys_ids.add("");
        for (GoodsClassificationActivity.GoodsClassificationInfo info : data) {
            titles.add(info.title);
            label_sys_ids.add(info.label_sys_id);
        }
        int posi = 0;
        final List<BaseFragment> fragments = new ArrayList<>(data.size() + 1);
        for (int i = 0; i < titles.size(); i++) {
            // A null or unmatched type leaves posi at 0; if several titles match, the last one
            // wins.
            if (titles.get(i).equals(type)) posi = i;
            fragments.add(DemandListFragment.newInstance(label_sys_ids.get(i)));
        }
        vp_demand.setAdapter(new PagerAdapter(fragments, getSupportFragmentManager()));
        // A limit of size minus one keeps every page alive; for example, 3 fragments give a limit
        // of 2, so swiping never destroys a fragment.
        vp_demand.setOffscreenPageLimit(fragments.size() - 1);
        tablayout.setupWithViewPager(vp_demand);
        vp_demand.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                BaseFragment fragment = fragments.get(i);
                fragment.onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Jumps to the page without a scroll animation.
                vp_demand.setCurrentItem(position, false);
                try {
                    // If the cast or the getter throws, the stack trace is printed and
                    // ptrFrameLayout keeps its earlier value.
                    DemandListFragment fragment = (DemandListFragment) fragments.get(position);
                    ptrFrameLayout = fragment.getPtrFrameLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Both listeners are registered before this call, so moving to a non-zero posi reaches
        // them as a page change.
        vp_demand.setCurrentItem(posi);
        // Set directly as well, so the first page's layout is recorded even when posi is 0 and no
        // selection change fires.
        ptrFrameLayout = ((DemandListFragment) fragments.get(posi)).getPtrFrameLayout();
    }


    @Override
    public void success(Object... e) {

    }

    @Override
    public void error(Object... e) {

    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        PagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer titles list, which has one entry per fragment in the same order.
            return titles.get(position);
        }
    }


    /**
     * Builds the only adapter that getHotSearchData fills; it must run before that loader, or the
     * adapter field is still null.
     */
    private void initHotSearchAdapter() {
        RecyclerView rv_hot_search = (RecyclerView) $(R.id.rv_hot_search);
        // Nested scrolling is turned off so the horizontal list does not take part in the parent's
        // vertical nested scroll.
        rv_hot_search.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_hot_search.setLayoutManager(linearLayoutManager);
        adapter = new HotSearchAdapter();
        rv_hot_search.setAdapter(adapter);
    }

    //获取热搜列表
    public void getHotSearchData() {
        String url = WebAPI.HOTSEARCH;
        HttpManager.post()
                .url(url)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<HotSearchResponse>() {

                    @Override
                    public void onSuccess(HotSearchResponse response) {
                        // A null response leaves the current list as it is; errors and failures
                        // are ignored as well.
                        if (response != null) {
                            adapter.setData(response);
                            adapter.notifyDataSetChanged();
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
}
