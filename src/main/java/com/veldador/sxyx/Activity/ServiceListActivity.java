/*
 * Loads the top-level service categories from the server and shows each one as a tab backed by its
 * own ServiceListFragment in a ViewPager. The tabs only appear once the asynchronous request in
 * initViews succeeds. A synthetic "all" entry is added first, and the tab whose title equals the
 * "type" extra is opened. The selected fragment's pull-to-refresh layout is kept in ptrFrameLayout
 * and updated on every tab selection. A RecycledViewPool created here is exposed through a public
 * getter so that lists can share recycled views.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.veldador.sxyx.Bean.ServiceTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.fragm.ServiceListFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BaseActivity implements View.OnClickListener {
    private StickyNavLayout sticky_nav_layout;
    private TabLayout tablayout;
    private ViewPager vp_demand;
    private FixPtrFrameLayout ptrFrameLayout;
    private List<String> titles;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Only chooses which header title initViews shows.
     */
    private boolean isHomeIn = false;

    /**
     * The type is compared against category names when picking the first tab, so it must be a
     * displayed title, not an id.
     */
    public static void start(Context context, String type) {
        Intent starter = new Intent(context, ServiceListActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }
    /**
     * The flag is stored as "ishomein" and read back in initViews to pick the header title.
     */
    public static void start(Context context, String type,boolean iie) {
        Intent starter = new Intent(context, ServiceListActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("ishomein",iie);
        context.startActivity(starter);
    }
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_demand_list;
    }

    @Override
    protected void initViews() {
        isHomeIn = getIntent().getBooleanExtra("ishomein", false);
        if(isHomeIn){
            ((TextView)$(R.id.tv_title)).setText(R.string.popular_information);//热点信息
        }else {
            ((TextView)$(R.id.tv_title)).setText(R.string.provide_service);//服务提供
        }
        $(R.id.iv_back).setOnClickListener(this);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 25 recycled views of view type 0 in the pool handed out by
        // getShareRecycledViewPool.
        recycledViewPool.setMaxRecycledViews(0,25);
        tablayout = (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_demand = (ViewPager) $(R.id.id_stickynavlayout_viewpager);
        iv_right = (ImageView) $(R.id.iv_right);
        $(R.id.iv_right).setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);
        // The request is asynchronous, so the pager and tabs stay empty until show runs from its
        // success callback.
        getServiceType();
    }
    private HotSearchAdapter adapter;
    private ImageView iv_right;
    /**
     * Returns the same pool instance on every call, and null if initViews has not run yet.
     */
    public RecyclerView.RecycledViewPool getShareRecycledViewPool(){
        return recycledViewPool;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
            case R.id.iv_right: {
                HomeSearchActivity.start(this);
                break;
            }
        }
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    private void getServiceType() {
        loading(true);
        // Posts type "1". Every callback clears the loading indicator, errors are shown as a
        // toast, and success hands the data list to show.
        HttpManager.post()
                .url(WebAPI.GETONESERVICETYPE)
                .addParams("type", "1")
                .execute(new HttpManager.ResponseCallback<ServiceTypeResponse>() {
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
                    public void onSuccess(ServiceTypeResponse list) {
                        loading(false);
                        show(list.data);
                    }
                });
    }

    private void show(List<ServiceTypeResponse.ServiceTypeInfo> list) {
        // With a null or empty list no adapter is set and ptrFrameLayout stays null.
        if (list == null || list.size() == 0)return;

        //获取之前展示的title位置
        String type = getIntent().getStringExtra("type");
        //全部
        ServiceTypeResponse.ServiceTypeInfo all = new ServiceTypeResponse.ServiceTypeInfo();
        all.service_id = "";
        all.id = "";
        all.service_name = getString(R.string.all);//全部
        all.client_type = "app";
        // The entry is inserted into the response list itself, so "all" is always the first tab.
        list.add(0, all);

        titles = new ArrayList<>();

        final List<BaseFragment> fragments = new ArrayList<>();
        // titles and fragments are filled in step, so index i in one matches index i in the other,
        // and getPageTitle relies on that.
        for (ServiceTypeResponse.ServiceTypeInfo info : list) {
            titles.add(info.service_name);
            fragments.add(ServiceListFragment.newInstance(info.service_id));
        }

        // Stays at 0, the "all" tab, when the extra is missing or matches no title. If the extra
        // equals the third category's name, the loop stops at i = 3, because "all" takes position
        // 0.
        int index = 0;

        if (titles.size() > 0) {
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i);
                if (!TextUtils.isEmpty(title) && title.equals(type)) {
                    index = i;
                    break;
                }
            }
        }

        vp_demand.setAdapter(new PagerAdapter(fragments, getSupportFragmentManager()));
        // Keeps every page alive, so five tabs give a limit of 4; with only the "all" tab the
        // value is 0, which ViewPager raises to its minimum of 1.
        vp_demand.setOffscreenPageLimit(fragments.size() - 1);

        // Tabs are built from the adapter's page titles.
        tablayout.setupWithViewPager(vp_demand);

        vp_demand.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //通知当前Fragment被选中
                BaseFragment fragment = fragments.get(i);
                // Fires for both swipes and tab taps, so the fragment is told each time it becomes
                // visible.
                fragment.onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Removes the listener setupWithViewPager attached, so tab taps go through the listener
        // below and switch pages without a smooth scroll.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                vp_demand.setCurrentItem(position, false);
                try {
                    // The cast sits inside the try block, so a page that is not a
                    // ServiceListFragment is only logged and leaves ptrFrameLayout unchanged.
                    ServiceListFragment fragment = (ServiceListFragment) fragments.get(position);
                    //保存当前刷新Ptr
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

        // When index is 0 the page does not change and no selection callback runs, so the refresh
        // layout is read directly here.
        vp_demand.setCurrentItem(index);
        ServiceListFragment fragment = (ServiceListFragment) fragments.get(index);
        //保存当前刷新Ptr
        ptrFrameLayout = fragment.getPtrFrameLayout();
    }

    /**
     * Holds the given fragments by index, and its titles come from the activity's titles list.
     */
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
            // A null list yields no pages.
            return list == null ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initHotSearchAdapter(){
        RecyclerView rv_hot_search = (RecyclerView) $(R.id.rv_hot_search);
        // Nested scrolling is turned off for this horizontal list.
        rv_hot_search.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_hot_search.setLayoutManager(linearLayoutManager);
        adapter = new HotSearchAdapter();
        rv_hot_search.setAdapter(adapter);
    }

    /**
     * Posts type "3" and, on a non-null response, replaces the adapter's data and redraws it;
     * errors and failures are ignored. initHotSearchAdapter must have run first so that adapter
     * exists.
     */
    public void getHotSearchData(){
        String url = WebAPI.HOTSEARCH;
        HttpManager.post()
                .url(url)
                .addParams("type","3")
                .execute(new HttpManager.ResponseCallback<HotSearchResponse>() {
                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onSuccess(HotSearchResponse hotSearchResponse) {
                        if(hotSearchResponse != null){
                            adapter.setData(hotSearchResponse);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
}
