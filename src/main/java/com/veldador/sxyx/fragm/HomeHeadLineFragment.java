/*
 * Fetches the user's news categories with a POST request, keeps those whose is_select equals 1,
 * and shows one HeadLineFragmentNew page per kept category in a ViewPager linked to a TabLayout.
 * The fetch runs from initViews, again when the fragment becomes visible with nothing loaded, and
 * on a home refresh event. Each successful response rebuilds the adapter and the tabs from
 * scratch. The add button opens a category popup fed the full, unfiltered list, and an overlay
 * view is shown while the popup is open and hidden when it dismisses.
 */
package com.veldador.sxyx.fragm;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Bean.UserNewsTypeResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.dialog.NewsTypeSelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页资讯
 */
public class HomeHeadLineFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tablayout;
    private View anim_layer;
    private ViewPager vp_headline;
    private ImageView iv_add;
    /**
     * Every category returned by the server, selected or not; null until the first successful
     * response.
     */
    private List<UserNewsTypeResponse.UserNewsTypeInfo> newsTypeInfos_all;
    /**
     * Only the categories with is_select equal to 1, in server order; page fragments and tab
     * titles are both indexed by this list.
     */
    private List<UserNewsTypeResponse.UserNewsTypeInfo> newsTypeInfos;
    private PagerAdapter adapter;

    public static HomeHeadLineFragment newInstance() {
        Bundle args = new Bundle();
        HomeHeadLineFragment fragment = new HomeHeadLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches only when nothing is loaded yet, so a failed or empty earlier response is
        // retried each time the page is shown again.
        if (isVisibleToUser) {
            if (newsTypeInfos_all == null || newsTypeInfos_all.size() == 0) {
                loading(true);
                getNewsType();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_head_line;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void initViews() {
        tablayout = (TabLayout) $(R.id.tablayout);
        anim_layer = $(R.id.anim_layer);
        vp_headline = (ViewPager) $(R.id.vp_headline);
        iv_add = (ImageView) $(R.id.iv_add);
        iv_add.setOnClickListener(this);
        getNewsType();
    }

    @Override
    public void onClick(View v) {
        // The close icon stays until the popup's dismiss listener sets the open icon back.
        if (v.getId() == R.id.iv_add) {
            ((ImageView) v).setImageResource(R.mipmap.iv_close0);
            edit();
        }
    }

    private NewsTypeSelectPopupWindow popupWindow;

    private void edit() {
        // The popup and its dismiss listener are made once and reused; parent and data are set
        // again on each open so the popup gets the latest list.
        if (popupWindow == null) {
            popupWindow = new NewsTypeSelectPopupWindow(getActivity());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anim_layer.setVisibility(View.GONE);
                    iv_add.setImageResource(R.mipmap.iv_open);
                }
            });
        }
        popupWindow.setAttachParent(this);
        popupWindow.setData(newsTypeInfos_all);
        popupWindow.showAsDropDown(tablayout, 0, 0);

        // The delayed transition must start before the visibility change so that the overlay's
        // appearance is animated; below KitKat the overlay simply appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition((ViewGroup) anim_layer.getParent());
        }
        anim_layer.setVisibility(View.VISIBLE);
    }

    public void getNewsType() {
        HttpManager
                .post()
                .url(WebAPI.GETUSERNEWSTYPE)
                .execute(new HttpManager.ResponseCallback<UserNewsTypeResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(UserNewsTypeResponse response) {
                        loading(false);
                        // Stops here if the fragment is no longer attached, since the child
                        // fragment manager and views used below need an attached fragment.
                        if (!isAdded()) {
                            return;
                        }

                        newsTypeInfos_all = response.data;
                        // With no categories, or none selected further down, the pager and tabs
                        // are emptied instead of keeping stale pages.
                        if (newsTypeInfos_all == null || newsTypeInfos_all.size() <= 0) {
                            adapter = null;
                            vp_headline.setAdapter(adapter);
                            tablayout.setupWithViewPager(null);
                            return;
                        }

                        newsTypeInfos = new ArrayList<>();
                        for (UserNewsTypeResponse.UserNewsTypeInfo info : newsTypeInfos_all) {
                            if (info.is_select == 1) {
                                newsTypeInfos.add(info);
                            }
                        }
                        if (newsTypeInfos.size() <= 0) {
                            adapter = null;
                            vp_headline.setAdapter(adapter);
                            tablayout.setupWithViewPager(null);
                            return;
                        }

                        List<BaseFragment> fragments = new ArrayList<>();
                        for (UserNewsTypeResponse.UserNewsTypeInfo info : newsTypeInfos) {
                            fragments.add(HeadLineFragmentNew.newInstance(info.news_type_id, info.news_type_name));
                        }
                        adapter = new PagerAdapter(getChildFragmentManager(), fragments);
                        vp_headline.setAdapter(adapter);
                        // Keeps every page alive; for example, 5 categories give a limit of 4.
                        // With one category the value 0 is raised by ViewPager to its minimum of
                        // 1.
                        vp_headline.setOffscreenPageLimit(newsTypeInfos.size() - 1);

                        tablayout.setupWithViewPager(vp_headline);
                        // Clearing also removes the listener that setupWithViewPager just added,
                        // so the listener below alone moves the pager on tab taps; swipes still
                        // update the tabs through the pager's own page-change listener.
                        tablayout.clearOnTabSelectedListeners();
                        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                            // Last selected tab; starts at 0 to match the page set at the end of
                            // this callback.
                            int pre;

                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                try {
                                    int position = tab.getPosition();
                                    // Scrolls smoothly only to a nearby tab: from 2 to 3 it
                                    // animates, while from 0 to 3 it jumps straight there.
                                    vp_headline.setCurrentItem(position, Math.abs(position - pre) < 2);
                                    pre = position;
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
                        vp_headline.setCurrentItem(0);
                    }
                });
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // A home refresh event refetches the categories and rebuilds every page.
        if (eventCenter.type == EventCenter.EVENT_HOME_REFRESH) {
            getNewsType();
        }
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }


    private class PagerAdapter extends FragmentPagerAdapter {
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
            // Uses the category id as the item id, so FragmentPagerAdapter keys its stored
            // fragments by category rather than by position and a category keeps its fragment when
            // the list order changes. If the arguments are missing or the "news_type_id" string
            // does not parse, the position is returned.
            try {
                Bundle bundle = list.get(position).getArguments();
                if (bundle != null) {
                    position = Integer.parseInt(bundle.getString("news_type_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public int getCount() {
            return null == list ? 0 : list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same list the page fragments were built from, in the same order, so
            // titles line up with pages.
            return newsTypeInfos.get(position).news_type_name;
        }
    }
}
