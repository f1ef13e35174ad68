/*
 * Shows a screen of service-demand lists split into category tabs, one list fragment per category.
 * initViews sets up the title, buttons and views, then asks the server for the category list. When
 * it arrives, show builds the tabs and pages, opens the page whose title matches the "type" extra,
 * and tracks that page's pull-to-refresh layout. The activity also offers a recycled-view pool
 * that other code can share through its getter.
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
import com.veldador.sxyx.fragm.ServiceDemandListFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.widget.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceDemandListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initViews and handed out by getShareRecycledViewPool, so lists that use it can
     * reuse item views between them.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private StickyNavLayout sticky_nav_layout;
    private FixPtrFrameLayout ptrFrameLayout;
    private HotSearchAdapter adapter;
    private TabLayout tablayout;
    private ViewPager vp_demand;

    // 分类标签标题
    private List<String> titles;
    private ImageView iv_right;

    // 判断是否从首页进入
    private boolean isHomeIn = false;

    /**
     * Starts without the "ishomein" extra, so initViews reads false and shows the need_service
     * title.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, ServiceDemandListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param type        需求服务的类型,推广服务的类型
     * @param isHomeIn    true 是首页方式进来
     */
    public static void start(Context context, String type ,boolean isHomeIn) {
        // The extra keys "type" and "ishomein" must match the keys that initViews and show read
        // back.
        Intent intent = new Intent(context, ServiceDemandListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ishomein", isHomeIn);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons before the layout id goes back to the base
        // class.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_demand_list;
    }

    @Override
    protected void initViews() {
        // 获取首页跳转类型
        isHomeIn = getIntent().getBooleanExtra("ishomein", false);
        // The flag only chooses the title text; the tabs and lists are built the same way either
        // way.
        if(isHomeIn){
            ((TextView)$(R.id.tv_title)).setText(R.string.popular_information);
        }else{
            ((TextView)$(R.id.tv_title)).setText(R.string.need_service);
        }

        $(R.id.iv_back).setOnClickListener(this);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 25 spare views of view type 0 in the shared pool.
        recycledViewPool.setMaxRecycledViews(0, 25);
        tablayout= (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_demand= (ViewPager) $(R.id.id_stickynavlayout_viewpager);
        iv_right= (ImageView) $(R.id.iv_right);
        $(R.id.iv_right).setOnClickListener(this);
        iv_right.setVisibility(View.VISIBLE);
        // The tabs and pages do not exist until this request succeeds and show runs.
        getServiceType();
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

    @Override
    public void success(Object... objs) {

    }

    @Override
    public void error(Object... objs) {

    }
    /**
     * 获取分类列表
     */
    private void getServiceType() {
        // Asks for the category list with type "2"; on success the list goes to show, and errors
        // only hide the loading state and show a toast.
        HttpManager.post().url(WebAPI.GETONESERVICETYPE)
                .addParams("type","2")
                .execute(new HttpManager.ResponseCallback<ServiceTypeResponse>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String error) {
                loading(false);
                ToastUtil.showToast(error);
            }

            @Override
            public void onSuccess(ServiceTypeResponse response) {
                loading(false);
                show(response.data);
            }
        });
    }

    private void show( List<ServiceTypeResponse.ServiceTypeInfo> lists) {
        // With no categories, no tabs or pages are created and the pager stays empty.
        if(lists == null || lists.size() == 0){
            return;
        }
        // This value is matched against category names to choose the first page.
        String type = getIntent().getStringExtra("type");
        ServiceTypeResponse.ServiceTypeInfo info = new ServiceTypeResponse.ServiceTypeInfo();
        info.service_id = "";
        info.id = "";
        info.service_name = getString(R.string.all);
        info.client_type = "app";
        // Puts an "All" entry with an empty service_id at the front of the server's own list. For
        // example, categories [A, B] become [All, A, B], so each real category moves up one index.
        lists.add(0, info);
        titles = new ArrayList<>();
        List<BaseFragment> fragments = new ArrayList<>();
        for(ServiceTypeResponse.ServiceTypeInfo data : lists){
            titles.add(data.service_name);
            fragments.add(ServiceDemandListFragment.newInstance(data.service_id));
        }


        // Stays 0, the "All" page, when no title matches the requested type.
        int index = 0;

        // 根据传入的类型切换到对应页面
        if(titles.size() > 0){
            for(int i=0;i<titles.size();i++){
                String title = titles.get(i);
                // For example, with type "B" and titles [All, A, B], the loop stops at i = 2 and
                // opens that page.
                if(!TextUtils.isEmpty(title) && title.equals(type)){
                    index = i;
                    break;
                }
            }
        }

        vp_demand.setAdapter(new PagerAdapter(fragments,getSupportFragmentManager()));
        // Keeps every page alive. With 5 fragments the limit is 4, so switching tabs does not
        // recreate lists.
        vp_demand.setOffscreenPageLimit(fragments.size() - 1);
        tablayout.setupWithViewPager(vp_demand);

        vp_demand.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Lets the newly shown fragment react to being selected.
                fragments.get(position) . onSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Clearing also drops the listener that setupWithViewPager added, so the listener below
        // must move the pager itself.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中
                int position = tab.getPosition();
                // Jumps without a scroll animation, even across several tabs.
                vp_demand.setCurrentItem(position, false);

                try {
                    // Keeps ptrFrameLayout pointing at the selected page's pull-to-refresh layout;
                    // the cast sits in a try so a failure there does not stop the tab switch.
                    ServiceDemandListFragment baseFragment = (ServiceDemandListFragment) fragments.get(position);
                    ptrFrameLayout = baseFragment.getPtrFrameLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 再次选中
            }
        });
        // Opens the chosen page and records its pull-to-refresh layout, because selecting page 0
        // at start may not fire the tab listener.
        vp_demand.setCurrentItem(index);
        ptrFrameLayout = ((ServiceDemandListFragment) fragments.get(index)).getPtrFrameLayout();
    }

    /**
     * Serves the fragments built in show by position and reads tab titles from the activity's
     * titles list, so titles must be filled before this adapter is set.
     */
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

    /**
     * Sets up a horizontal hot-search list. It must run before getHotSearchData, whose callback
     * writes into adapter.
     */
    private void initHotSearchAdapter() {
        RecyclerView rv_hot_search = (RecyclerView) $(R.id.rv_hot_search);
        rv_hot_search.setNestedScrollingEnabled(false);
        rv_hot_search.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new HotSearchAdapter();
        rv_hot_search.setNestedScrollingEnabled(false);
        rv_hot_search.setAdapter(adapter);
    }

    /**
     * Fetches hot-search entries with type "4" and refreshes the adapter only on a non-null
     * response; errors and failures are ignored.
     */
    public void getHotSearchData() {
        String url = WebAPI.HOTSEARCH;
        HttpManager.post().url(url)
                .addParams("type", "4")
                .execute(new HttpManager.ResponseCallback<HotSearchResponse>() {
            @Override
            public void onSuccess(HotSearchResponse response) {
                if (response != null) {
                    adapter.setData(response);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail() {

            }
        });
    }

}
