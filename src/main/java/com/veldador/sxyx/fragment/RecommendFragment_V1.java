/*
 * Hosts a tabbed page: a headline carousel header, a StickyNavLayout, and a TabLayout driving a
 * ViewPager of list fragments chosen by type. Type 0 gives five tabs, type 1 three service tabs,
 * and type 2 three goods tabs. The static pager and tab fields let newInstance switch the tab of
 * the instance currently on screen. A sticky-layout listener enables a child's pull refresh only
 * while the header is fully expanded. Headlines come from MainActivity's cache when present, are
 * otherwise fetched, and are then stored back there.
 */
package com.veldador.sxyx.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.HomeSearchActivity;
import com.veldador.sxyx.Activity.NewsActivity;
import com.veldador.sxyx.Adapter.HomeAdapter_V4;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.StickyNavLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment_V1 extends BaseFragment {
    /**
     * Static, and set by whichever instance last ran onViewCreated (cleared with tablayout in
     * onDestroyView); newInstance reads it together with tablayout.
     */
    public static ViewPager vp_recommend;
    /**
     * Filled in onViewCreated, with each index equal to its pager position; it also sets the
     * offscreen page limit.
     */
    private String[] titles;
    public static TabLayout tablayout;
    private StickyNavLayout sticky_nav_layout;
    private UltraViewPager ultraViewPager_head;
    private TextView head_line_title;
    private ImageView iv_titile;
    private HomeAdapter_V4.HeadLineViewPager_head adapter_head;
    private RelativeLayout rl_root;
    /**
     * Read from arguments: 0 gives all five tabs, 1 the service tabs, 2 the goods tabs.
     */
    private int type;
    private ImageView iv_back;

    /**
     * Runs before the new fragment exists, so it moves the tabs of the instance whose view is
     * current, not the one returned. Steps 1 to 4 select the same index, step 5 selects 0, and any
     * other step changes nothing. Steps 1 to 5 need the static fields to be set.
     */
    public static RecommendFragment_V1 newInstance(int type, int step) {
        //根据step滑动ViewPager到相应的界面
        if (step==1){
            vp_recommend.setCurrentItem(1);
            tablayout.getTabAt(1).select();
        }else if (step==2){
            vp_recommend.setCurrentItem(2);
            tablayout.getTabAt(2).select();
        }else if (step==3){
            vp_recommend.setCurrentItem(3);
            tablayout.getTabAt(3).select();
        }else if (step==4){
            vp_recommend.setCurrentItem(4);
            tablayout.getTabAt(4).select();
        }else if (step == 5){
            vp_recommend.setCurrentItem(0);
            tablayout.getTabAt(0).select();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("step",step);
        RecommendFragment_V1 fragment = new RecommendFragment_V1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend_v1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back = (ImageView) $(R.id.iv_back);

        type = getArguments().getInt("type",0);

        getArguments().getInt("step", 0);
        tablayout = (TabLayout) $(R.id.id_stickynavlayout_indicator);
        vp_recommend = (ViewPager) $(R.id.id_stickynavlayout_viewpager);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        final Resources resources = getResources( );
        final List<BaseFragment> list = new ArrayList<>();
        // Titles are assigned out of index order but match the list order: 0 all, 1
        // provide_service/Service, 2 need_service/ServiceDemand, 3 provide_goods/Supply, 4
        // buy_goods/Demand.
        if (type == 0){
            iv_back.setVisibility(View.GONE);
            titles = new String[5];
            titles[0] = resources.getString(R.string.all);
            titles[2] = resources.getString(R.string.need_service);
            titles[1] = resources.getString(R.string.provide_service);
            titles[4] = resources.getString(R.string.buy_goods);
            titles[3] = resources.getString(R.string.provide_goods);
            list.add(RecommendAllFragment.newInstance(type));
            list.add(RecommendServiceFragment.newInstance());
            list.add(RecommendServiceDemandFragment.newInstance());
            list.add(RecommendSupplyFragment.newInstance());
            list.add(RecommendDemandFragment.newInstance());
        }else if (type == 1){
            iv_back.setVisibility(View.VISIBLE);
            titles = new String[3];
            titles[0] = resources.getString(R.string.all);
            titles[1] = resources.getString(R.string.need_service);
            titles[2] = resources.getString(R.string.provide_service);
            list.add(RecommendAllFragment.newInstance(type));
            list.add(RecommendServiceDemandFragment.newInstance());
            list.add(RecommendServiceFragment.newInstance());
        }else  if (type == 2){
            iv_back.setVisibility(View.VISIBLE);
            titles = new String[3];
            titles[0] = resources.getString(R.string.all);
            titles[1] = resources.getString(R.string.buy_goods);
            titles[2] = resources.getString(R.string.provide_goods);
            list.add(RecommendAllFragment.newInstance(type));
            list.add(RecommendDemandFragment.newInstance());
            list.add(RecommendSupplyFragment.newInstance());
        }

        PagerAdapter pagerAdapter = new PagerAdapter(list, getChildFragmentManager());
        vp_recommend.setAdapter(pagerAdapter);
        // A limit of titles.length - 1 (4 for five tabs) keeps every child page alive, so
        // switching tabs keeps each child's loaded list.
        vp_recommend.setOffscreenPageLimit(titles.length-1);
        tablayout.setupWithViewPager(vp_recommend);
        // setupWithViewPager adds its own tab listener that moves the pager. Clearing the
        // listeners leaves the one below as the only one that does.
        tablayout.clearOnTabSelectedListeners();
        //tablayout的监听-滑动更改底部的viewpager
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Last selected position, starting at 0.
            int pre;
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 相隔较远的tab切换时取消滑动动画
                try {
                    int pos = tab.getPosition();
                    // Animates only between neighbouring tabs: 0→1 slides, while 0→3 jumps.
                    vp_recommend.setCurrentItem(pos, Math.abs(pos - pre) < 2);
                    pre = pos;
                    // Re-expands the sticky header on every tab change. Any exception here is
                    // printed and ignored.
                    sticky_nav_layout.scrollTo(0,0);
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

        $(R.id.et_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeSearchActivity.start(getActivity());
            }
        });

        sticky_nav_layout = (StickyNavLayout) $(R.id.sticky_nav_layout);
        //只有头部完全展开时才允许下拉刷新
        sticky_nav_layout.setOnStickStateChangeListener(new StickyNavLayout.OnStickStateChangeListener(){
            @Override
            public void scrollPercent(float percent) {
                // Each cast must match the list built above for the current type. Example: with
                // type 2, position 1 is RecommendDemandFragment. Pull refresh is enabled only when
                // percent is 0.
                switch (vp_recommend.getCurrentItem()){
                    case 0:
                        ((RecommendAllFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        break;
                    // The last branch is type 0, where position 1 is RecommendServiceFragment;
                    // positions 3 and 4 exist only for type 0.
                    case 1:
                        if (RecommendFragment_V1.this.type ==  2){
                            ((RecommendDemandFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }else if (RecommendFragment_V1.this.type ==  1){
                            ((RecommendServiceDemandFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }else {
                            ((RecommendServiceFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }
                        break;
                    case 2:
                        if (RecommendFragment_V1.this.type ==  2){
                            ((RecommendSupplyFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }else if (RecommendFragment_V1.this.type ==  1){
                            ((RecommendServiceFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }else {
                            ((RecommendServiceDemandFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        }
                        break;
                    case 3:
                        ((RecommendSupplyFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        break;
                    case 4:
                        ((RecommendDemandFragment)list.get(vp_recommend.getCurrentItem())).getPtrFrameLayout().setEnabled(percent == 0 ? true : false);
                        break;
                }
            }
        });

        head_line_title = $(R.id.tv_title);
        head_line_title.setVisibility(View.GONE);
        iv_titile = $(R.id.iv_titile);
        iv_titile.setVisibility(View.VISIBLE);
        iv_titile.setImageResource(R.mipmap.cross_border_headlines);
        // Tapping the header area opens the news screen.
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        ultraViewPager_head=$(R.id.ultra_viewpager_head);
        ultraViewPager_head.setId(R.id.ultra_viewpager_head);
        ultraViewPager_head.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager_head.setOffscreenPageLimit(3);
        // The carousel starts with a null data list, no looping and no auto-scroll;
        // refreshHeadAdapter swaps in real data.
        ultraViewPager_head.setInfiniteLoop(false);
        ultraViewPager_head.disableAutoScroll();
        adapter_head = new HomeAdapter_V4.HeadLineViewPager_head(null,getActivity());
        ultraViewPager_head.setAdapter(adapter_head);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()!=null) {
                    NewsActivity.start(getActivity());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static fields would otherwise keep the destroyed views, and the activity with them.
        vp_recommend = null;
        tablayout = null;
    }

    /**
     * 更新滚动跨境头条-刷新adapter
     */
    public void refreshHeadline(){

        // A non-empty list cached in MainActivity is shown without a request; otherwise the
        // headlines are fetched.
        List<HeadlineListResponse.HeadlineInfo> headlineInfos = getHeadlineInfos();
        if (headlineInfos.size()>0) {
            refreshHeadAdapter(headlineInfos);
        }else{
            getHeadline();//获取滚动的内容
        }
    }

    //刷新adapter
    private void refreshHeadAdapter(List<HeadlineListResponse.HeadlineInfo> headlineInfos) {
        // Replaces the adapter instead of updating it, then turns on looping with a 3000 ms
        // auto-scroll. An empty list leaves the placeholder carousel in place.
        if (headlineInfos.size() > 0) {
            adapter_head = new HomeAdapter_V4.HeadLineViewPager_head(headlineInfos, getActivity());
            ultraViewPager_head.setAdapter(adapter_head);
            ultraViewPager_head.setInfiniteLoop(true);
            ultraViewPager_head.setAutoScroll(3000);//轮播间隔
            ultraViewPager_head.refresh();
        }
    }

    //获取跨境头条资讯
    private void getHeadline() {
        HttpManager.post().url(WebAPI.GETUSERNEWSMORE)
                .addParams("news_type_id", "0")
                .execute(new HttpManager.ResponseCallback<HeadlineListResponse>() {
                    @Override
                    public void onSuccess(HeadlineListResponse response) {
                        if (response!=null && response.data!=null){
                            // Storing the list in MainActivity lets later refreshHeadline calls
                            // skip the request; exceptions here are swallowed.
                            if (getActivity() instanceof MainActivity){
                                try {
                                    ((MainActivity)getActivity()).setHeadlineInfoList(response.data);
                                } catch (Exception e) {
                                }
                            }
                            // The carousel is refreshed even when the host is not MainActivity.
                            refreshHeadAdapter(response.data);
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

    //获取保存的资讯
    private List<HeadlineListResponse.HeadlineInfo> getHeadlineInfos(){
        // A host other than MainActivity, or a thrown exception, yields a new empty list, which
        // makes refreshHeadline fetch.
        if (getActivity() instanceof MainActivity){
            try {
                return ((MainActivity)getActivity()).getHeadlineInfoList();
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * 适配器
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;
        PagerAdapter(List<BaseFragment> list,FragmentManager fragmentManager){
            super(fragmentManager);
            this.list=list;
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
