/*
 * Hosts two ManagementPublishFragment pages, created with arguments 0 and 1, in a ViewPager tied
 * to a TabLayout titled in progress and completed. The activity also handles events in onEvent and
 * closes itself when EVENT_PUBLISH_SUPPLY_SUCCESS arrives.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.fragm.ManagementPublishFragment;

import java.util.ArrayList;
import java.util.List;

public class ManagementPublishActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, ManagementPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_publish_manage;
    }

    @Override
    protected void initViews() {
        TabLayout tabLayout = (TabLayout) $(R.id.tablayout);
        ViewPager vp_demand = (ViewPager) $(R.id.vp_demand);
        $(R.id.iv_back).setOnClickListener(this);
        List<BaseFragment> fragList = new ArrayList<>();
        fragList.add(ManagementPublishFragment.newInstance(0));
        fragList.add(ManagementPublishFragment.newInstance(1));

        vp_demand.setAdapter(new DemandPagerAdapter(fragList, getSupportFragmentManager()));
        // The tab views exist only after this call, so setIndicator must come after it to find
        // anything to adjust.
        tabLayout.setupWithViewPager(vp_demand);
        setIndicator(tabLayout, 64, 64);
    }

    /**
     * Treats the TabLayout's first child as the LinearLayout holding the tab views, clears each
     * tab's padding and sets its side margins. A different child structure throws a cast error,
     * which is caught and printed.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        try {
            LinearLayout parent = (LinearLayout) tabs.getChildAt(0);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View tabView = parent.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.leftMargin = leftDip;
                params.rightMargin = rightDip;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(Object... msg) {
    }

    @Override
    public void error(Object... msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEvent(EventCenter event) {
        // The base handling runs first; then the publish-success event closes this screen.
        super.onEvent(event);
        switch (event.type) {
            case EventCenter.EVENT_PUBLISH_SUPPLY_SUCCESS:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns true, which goes with the onEvent override above.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Pages come from the fragment list in order. The fixed two-entry titles array limits valid
     * positions to 0 and 1, matching the two fragments added in initViews.
     */
    private class DemandPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<BaseFragment> mList;

        public DemandPagerAdapter(List<BaseFragment> mList, FragmentManager fm) {
            super(fm);
            this.mList = mList;
            titles = new String[2];
            titles[0] = getResources().getString(R.string.in_progress);
            titles[1] = getResources().getString(R.string.completed);
        }


        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }
}
