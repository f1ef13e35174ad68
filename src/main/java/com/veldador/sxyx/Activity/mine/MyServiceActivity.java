/*
 * Hosts a screen with two tabs, each holding a MyServiceFragment created with index 0 or 1. The
 * tabs are titled with the in_progress and completed strings through DemandPagerAdapter. TabLayout
 * is linked to the ViewPager, and setIndicator then adjusts the spacing of each tab view. The
 * screen closes itself when EVENT_PUBLISH_SERVICE_SUCCESS arrives through onEvent.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.fragment.MyServiceFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivity extends BaseActivity implements View.OnClickListener{

    public static void start(Context context) {
        Intent starter = new Intent(context, MyServiceActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mydemand;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Makes the status bar transparent before the rest of the screen is set up.
        StatusBarUtil.setColor(this,Color.TRANSPARENT);
        ((TextView)$(R.id.tv_title)).setText(R.string.provide_service);
        TabLayout tablayout = $(R.id.tablayout);
        ViewPager viewPager = $(R.id.vp_demand);
        $(R.id.iv_back).setOnClickListener(this);
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        // The fragment order must match the titles array: index 0 pairs with in_progress and index
        // 1 with completed.
        list.add(MyServiceFragment.newInstance(0));
        list.add(MyServiceFragment.newInstance(1));
        viewPager.setAdapter(new DemandPagerAdapter(list,getSupportFragmentManager()));
        tablayout.setupWithViewPager(viewPager);
        // The values 120 are written directly into layout margins with no density conversion, so
        // they act as pixel values.
        setIndicator(tablayout,120,120);
    }
    /**
     * Removes each tab's padding and sets its left and right margins on the existing layout params
     * object.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        try {
            // Treats the TabLayout's first child as the strip that holds the tab views. Any
            // exception is caught and printed, which leaves the tabs as they were.
            LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);

                tabView.setPadding(0,0,0,0);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.leftMargin = leftDip;
                params.rightMargin = rightDip;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves fragments from the supplied list. The page count comes from that list, while the
     * titles come from a fixed two-item array.
     */
    private class DemandPagerAdapter extends FragmentPagerAdapter{

        private List<BaseFragment> mList;
        private String[] titles;

        public DemandPagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            mList = list;
            // There are exactly two titles, so getPageTitle would go out of bounds if the list
            // held more than two fragments.
            titles = new String[2];
            titles[0] = getResources().getString(R.string.in_progress);
            titles[1] = getResources().getString(R.string.completed);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        switch (event.type){
            case EventCenter.EVENT_PUBLISH_SERVICE_SUCCESS:
                finish();
                break;
        }
    }
}
