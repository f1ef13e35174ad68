/*
 * Shows the user's demands in two swipeable tabs, each holding a MyDemandFragment created with
 * index 0 or 1 and titled with the in-progress and completed strings. init builds the fragment
 * list, hands it to DemandPagerAdapter, links the TabLayout to the ViewPager and then widens the
 * tab spacing through setIndicator. The screen closes itself when an EVENT_PUBLISH_DEMAND_SUCCESS
 * event reaches onEvent.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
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
import com.veldador.sxyx.fragment.MyDemandFragment;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

//我的需求
public class MyDemandActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Returns true, which pairs with the onEvent override at the bottom of the class.
     */
    @Override
    protected boolean needEventBus() {
        return true;
    }

    public static void start(Context context){
        Intent intent =new Intent(context,MyDemandActivity.class) ;
        context.startActivity(intent);
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_mydemand;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0 );
        ((TextView)$(R.id.tv_title)).setText(R.string.buy_goods);
        TabLayout tabLayout = $(R.id.tablayout);
        ViewPager viewPager = $(R.id.vp_demand);
        $(R.id.iv_back).setOnClickListener(this);

        List<BaseFragment> list = new ArrayList<>();
        list.add(MyDemandFragment.newInstance(0));
        list.add(MyDemandFragment.newInstance(1));

        viewPager.setAdapter(new DemandPagerAdapter(list,getSupportFragmentManager()));
        // Creates the tab views from the adapter's page titles, so setIndicator must run after
        // this call for the strip to hold any tabs to edit.
        tabLayout.setupWithViewPager(viewPager);
        // Margins are raw pixels, not dp, so 120 gives each tab 120 px on both sides whatever the
        // screen density.
        setIndicator(tabLayout, 120, 120);
    }
    public void setIndicator(TabLayout tabs, int leftMargin, int rightMargin) {
        // Relies on the TabLayout's internal child structure. If the first child is not a
        // LinearLayout, or a tab lacks LinearLayout params, the ClassCastException is caught and
        // printed and the tabs keep their default spacing.
        try {
            // the first child of the TabLayout holds the tab views
            LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                // Zeroing the padding leaves the margins set below as the only spacing around each
                // tab.
                tabView.setPadding(0,0,0,0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                layoutParams.rightMargin = rightMargin;
            }
        } catch (Exception e) {
            e.printStackTrace();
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
    private class DemandPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mList;
        /**
         * Fixed at two entries, so the fragment list must not hold more than two items, or
         * getPageTitle throws for the extra positions.
         */
        private String[] titles ;
        public DemandPagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            mList = list ;
            titles = new String[2];
            titles[0] = getResources().getString(R.string.in_progress) ;
            titles[1] = getResources().getString(R.string.completed);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in init rather than creating a new fragment for each
            // call.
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
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // A successful demand publication ends this screen. Other event types only go through the
        // superclass handler.
        if (eventCenter.type == EventCenter.EVENT_PUBLISH_DEMAND_SUCCESS){
            finish();
        }
    }
}
