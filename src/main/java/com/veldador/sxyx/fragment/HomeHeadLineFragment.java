/*
 * Loads the user's news categories from the server and shows each selected one as a tab with its
 * own page of headlines. getNewsType posts to the category endpoint. On success it keeps the full
 * list in newsTypeInfos_all, filters the entries with is_select equal to 1 into newsTypeInfos,
 * builds one child fragment per selected entry and wires the TabLayout to the ViewPager. The fetch
 * runs when the view is created, again when the fragment becomes visible with no categories
 * loaded, and on event type 16 while visible. The add button opens a drop-down popup under the tab
 * strip that receives the full list, and an overlay view stays visible until the popup is
 * dismissed.
 */
package com.veldador.sxyx.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Bean.UserNewsTypeResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.NewsTypeSelectPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadLineFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tablayout;
    /**
     * Overlay made visible when the popup opens and hidden again by the popup's dismiss listener.
     */
    private View anim_layer;
    private ViewPager vp_headline;
    private ImageView iv_add;
    /**
     * Only the categories with is_select == 1, in server order; the pager's fragments and titles
     * are indexed by this list.
     */
    private List<UserNewsTypeResponse.UserNewsTypeInfo> newsTypeInfos;
    /**
     * Every category the server returned; null or empty means nothing has loaded yet, which
     * onVisibleChange uses to decide on a retry.
     */
    private List<UserNewsTypeResponse.UserNewsTypeInfo> newsTypeInfos_all;
    /**
     * Created on the first tap of the add button and reused for later taps.
     */
    private NewsTypeSelectPopupWindow popupWindow;

    public static HomeHeadLineFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeHeadLineFragment fragment = new HomeHeadLineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_home_head_line;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tablayout = (TabLayout) $(R.id.tablayout);
        anim_layer = $(R.id.anim_layer);
        vp_headline = (ViewPager) $(R.id.vp_headline);
        iv_add = (ImageView) $(R.id.iv_add);
        iv_add.setOnClickListener(this);
        // The first fetch runs without the loading indicator; later retries from onVisibleChange
        // turn it on.
        getNewsType();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible){
            // Retries only when nothing was loaded, so coming back to this tab does not refetch a
            // list that is already shown.
            if (newsTypeInfos_all==null||newsTypeInfos_all.size()==0){
                loading(true);
                getNewsType();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                ((ImageView)v).setImageResource(R.mipmap.iv_close0);
                edit();
                break;
        }
    }

    private void edit() {

        if (popupWindow==null){
            popupWindow = new NewsTypeSelectPopupWindow(getActivity());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anim_layer.setVisibility(View.GONE);
                    iv_add.setImageResource(R.mipmap.iv_open);
                }
            });
        }
        // Parent and data are set on every open, so the popup shows the latest full list,
        // including after a refetch.
        popupWindow.setAttachParent(this);
        popupWindow.setData(newsTypeInfos_all);
        popupWindow.showAsDropDown(tablayout,0,0);

        // Transitions exist only from API 19; on older devices the overlay appears without
        // animation.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            ViewGroup parent = (ViewGroup) anim_layer.getParent();
            TransitionManager.beginDelayedTransition(parent);
        }
        anim_layer.setVisibility(View.VISIBLE);
    }


    public void getNewsType(){
        HttpManager.post()
                .url(WebAPI.GETUSERNEWSTYPE)
                .execute(new HttpManager.ResponseCallback<UserNewsTypeResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String err) {
                        loading(false);
                        ToastUtil.getInstance().show(err);
                    }

                    @Override
                    public void onSuccess(UserNewsTypeResponse userNewsTypeResponse) {
                        loading(false);
                        // The response can arrive after the fragment was detached, and
                        // getChildFragmentManager would then throw, so the result is dropped.
                        if (!isAdded())return;
                        newsTypeInfos_all = userNewsTypeResponse.data;
                        if (newsTypeInfos_all!=null&&newsTypeInfos_all.size()>0){
                            newsTypeInfos = new ArrayList<>();
                            for (UserNewsTypeResponse.UserNewsTypeInfo info : newsTypeInfos_all) {
                                if (info.is_select == 1){
                                    newsTypeInfos.add(info);
                                }
                            }
                            if (newsTypeInfos.size()>0){
                                List list = new ArrayList();
                                for (UserNewsTypeResponse.UserNewsTypeInfo info : newsTypeInfos) {
                                    list.add(HeadLineFragmentNew.newInstance(info.news_type_id,info.news_type_name));
                                }

                                // Every successful load builds a new adapter with new fragments,
                                // which replaces all pages.
                                adapter = new PagerAdapter(getChildFragmentManager(),list);
                                vp_headline.setAdapter(adapter);
                                // Keeps every page alive: with 4 categories the limit is 3, so all
                                // four pages stay created whichever tab is current.
                                vp_headline.setOffscreenPageLimit(newsTypeInfos.size()-1);
                                tablayout.setupWithViewPager(vp_headline);
                                // setupWithViewPager registers its own tab-selection listener.
                                // Clearing removes it along with any listener from an earlier
                                // load, which leaves the one below as the only handler that moves
                                // the pager.
                                tablayout.clearOnTabSelectedListeners();
                                tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    // Last selected position, starting at 0 for each new load.
                                    int pre;
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        try {
                                            int position = tab.getPosition();
                                            // Scrolls smoothly only to a neighbouring tab: from 2
                                            // to 3 it animates, and from 0 to 4 it jumps straight
                                            // there.
                                            vp_headline.setCurrentItem(position, Math.abs(position - pre) < 2);
                                            pre = position;
                                        }catch (Exception e){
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
                                vp_headline.setCurrentItem(0);
                            }else {
                                // When no category is selected, the pager and tabs are emptied
                                // instead of keeping pages from an earlier load.
                                adapter = null;
                                vp_headline.setAdapter(null);
                                tablayout.setupWithViewPager(null);
                            }
                        }else {
                            adapter = null;
                            vp_headline.setAdapter(null);
                            tablayout.setupWithViewPager(null);
                        }
                    }
                });
    }

    /**
     * Current page adapter, or null while no categories are shown.
     */
    private PagerAdapter adapter;

    /**
     * Serves the prebuilt child fragments in the order of newsTypeInfos.
     */
    private class PagerAdapter extends FragmentPagerAdapter{

        private List<BaseFragment> list;

        PagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            try {
                Bundle bundle = list.get(position).getArguments();
                if (bundle!=null)
                    position = Integer.parseInt(bundle.getString("news_type_id"));
            }catch (Exception e){
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from newsTypeInfos, which has the same order and size as the fragment
            // list.
            return newsTypeInfos.get(position).news_type_name;
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // While hidden the event is ignored, and onVisibleChange later refetches only if no
        // categories are loaded.
        if (eventCenter.type==16){
            if (mIsVisible){
                getNewsType();
            }
        }
    }
}
