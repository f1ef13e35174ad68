/*
 * Shows a title bar with a back button over three statistics pages, one each for users, business
 * and the user's own purchases, in a `ViewPager` linked to tabs. An inner `FragmentPagerAdapter`
 * takes a fixed fragment list and a matching title array, and the tabs take their labels from it.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.BusinessStatisticsFragment;
import com.veldador.sxyx.fragm.MyPurchaseStatisticsFragment;
import com.veldador.sxyx.fragm.UserStatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, StatisticsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_statistics_home;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("数据统计");
        $(R.id.iv_back).setOnClickListener(this);

        TabLayout tabLayout = (TabLayout) $(R.id.tablayout);
        ViewPager viewPager = (ViewPager) $(R.id.vp_statistics);
        // The fragment order must match the `title` array in `PagerAdapter`: position 0 is users,
        // 1 is business, 2 is purchases.
        viewPager.setAdapter(new PagerAdapter(new ArrayList<BaseFragment>() {{
            add(UserStatisticsFragment.newInstance());
            add(BusinessStatisticsFragment.newInstance());
            add(MyPurchaseStatisticsFragment.newInstance());
        }}, getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page loaded, so switching tabs does not
        // recreate any fragment view.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;
        private String[] title = {"用户", "商机", "我的采购"};

        private PagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of a `NullPointerException`.
            return this.list == null ? 0 : this.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes `title` directly, so a list longer than the three titles would throw
            // `ArrayIndexOutOfBoundsException` at position 3.
            return title[position];
        }
    }
}
