/*
 * Shows supply listings split into category tabs. initViews wires the toolbar and asks the server
 * for supply categories, and the success callback passes them to show. show builds one
 * SupplyListFragment per category plus a leading "all" page. A ViewPager with a
 * FragmentPagerAdapter holds the pages, a TabLayout mirrors them, and the adapter reads its tab
 * titles from the shared titles list. ptrFrameLayout tracks the pull-to-refresh layout of the
 * current page, and the optional "type" extra picks the first visible tab by its title.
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
import com.veldador.sxyx.fragm.SupplyListFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class SupplyListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One pool for view type 0, capped at 25 recycled views in initViews; it is only created
     * there, so getShareRecycledViewPool returns null before initViews runs.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private TabLayout tablayout;
    private ViewPager vp_demand;
    /**
     * Tab titles, index-aligned with the pager's fragments; show fills this list before attaching
     * the adapter, because getPageTitle reads it.
     */
    private List<String> titles;
    private FixPtrFrameLayout ptrFrameLayout;
    private StickyNavLayout sticky_nav_layout;
    private ImageView iv_right;

    public static void start(Context context) {
        Intent intent = new Intent(context, SupplyListActivity.class);
        context.startActivity(intent);
    }


    /**
     * The type string is compared with tab titles, not label ids, so it must equal a category
     * title exactly (or the localized "all" label) to preselect that tab.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SupplyListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_demand_list;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.provide_goods);
        $(R.id.iv_back).setOnClickListener(this);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 25);

        tablayout = (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_demand = (ViewPager) $(R.id.id_stickynavlayout_viewpager);

        iv_right = (ImageView) $(R.id.iv_right);
        $(R.id.iv_right).setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);

        getClassification();
    }

    public RecyclerView.RecycledViewPool getShareRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                HomeSearchActivity.start(this);
                break;
        }
    }

    private void getClassification() {
        //2供货标签1采购标签
        loading(true);
        // Each of the three callbacks calls loading(false), so the indicator is cleared whether
        // the request fails, errors or succeeds.
        HttpManager.post().url(WebAPI.GETGOODSTYPE).addParams("type", "2").execute(new HttpManager.ResponseCallback<GoodsClassificationActivity.GoodsClassificationResponse>() {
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
            public void onSuccess(GoodsClassificationActivity.GoodsClassificationResponse result) {
                loading(false);
                show(result.data);
            }
        });
    }

    @Override
    public void success(Object... objs) {

    }

    @Override
    public void error(Object... objs) {

    }

    private void show(List<GoodsClassificationActivity.GoodsClassificationInfo> list) {
        // With no categories the method returns before any adapter is set, leaving the pager empty
        // and ptrFrameLayout null.
        if (list == null || list.size() == 0) return;
        String type = getIntent().getStringExtra("type");
        List<String> type_sid = new ArrayList<>(list.size() + 1);
        titles = new ArrayList<>(list.size() + 1);

        // Index 0 is the "all" page, paired with an empty label id, and every category shifts up
        // by one. With three categories there are four titles, four ids and four fragments.
        titles.add(getString(R.string.all));
        type_sid.add("");

        for (GoodsClassificationActivity.GoodsClassificationInfo goodsClassificationInfo : list) {
            titles.add(goodsClassificationInfo.title);
            type_sid.add(goodsClassificationInfo.label_sys_id);
        }

        final List<BaseFragment> list1 = new ArrayList<>(list.size() + 1);
        int select = 0;
        // The loop does not break, so if several titles equal type the last one wins; a null or
        // unmatched type leaves select at 0, the "all" page.
        for (int i = 0; i < titles.size(); i++) {
            if (titles.get(i).equals(type)) {
                select = i;
            }
            list1.add(SupplyListFragment.newInstance(type_sid.get(i)));
        }

        vp_demand.setAdapter(new PagerAdapter(list1, getSupportFragmentManager()));
        // A limit of size minus one keeps every page alive once created; with four pages the limit
        // is 3, so swiping never drops a fragment.
        vp_demand.setOffscreenPageLimit(list1.size() - 1);

        tablayout.setupWithViewPager(vp_demand);

        vp_demand.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // list1 shares the pager's indexes, so position i is the fragment built for title
                // i and is told it is now the visible page.
                BaseFragment baseFragment = list1.get(i);
                baseFragment.onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Passing false jumps without the swipe animation. The cast is inside a try block
                // because list1 is typed as BaseFragment; a failure is only logged and leaves
                // ptrFrameLayout on the previous page's layout.
                vp_demand.setCurrentItem(position, false);
                try {
                    SupplyListFragment enquiryFragment = (SupplyListFragment) list1.get(position);
                    SupplyListActivity.this.ptrFrameLayout = enquiryFragment.getPtrFrameLayout();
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

        // This runs after both listeners are registered. The field is then set directly so it is
        // correct even when select is 0, where no selection event fires.
        vp_demand.setCurrentItem(select);
        ptrFrameLayout = ((SupplyListFragment) list1.get(select)).getPtrFrameLayout();
    }

    private HotSearchAdapter adapter;
    private void initHotSearchAdapter() {
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_hot_search);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        adapter = new HotSearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requires initHotSearchAdapter to have run first, since onSuccess writes into adapter. A null
     * result, an error or a failure leaves the current hot-search list unchanged.
     */
    public void getHotSearchData() {
        final String url = WebAPI.HOTSEARCH;
        HttpManager.post().url(url).addParams("type", "2").execute(new HttpManager.ResponseCallback<HotSearchResponse>() {
            @Override
            public void onSuccess(HotSearchResponse result) {
                if (result != null) {
                    adapter.setData(result);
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

    private class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        PagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
