/*
 * Hosts two ExchangeFragment pages in a swipeable ViewPager with a TabLayout above it. initViews
 * builds the fragments with arguments 0 and 1, wraps them in ExchangePagerAdapter and links the
 * tabs to the pager. The tab labels therefore come from the adapter's page titles.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.ExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launch helper that builds the Intent from the given Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ExchangeActivity.class));
    }

    @Override
    public int getLayoutId() {
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

        return R.layout.activity_exchange;
    }

    @Override
    protected void initViews() {
        TabLayout tabLayout = (TabLayout) $(R.id.tablayout);
        ViewPager viewPager = (ViewPager) $(R.id.vp_exchange);

        $(R.id.iv_back).setOnClickListener(this);
        List<BaseFragment> fragments = new ArrayList<>();

        // List order is page order: index 0 holds newInstance(0) and is titled with
        // R.string.unpaid, and index 1 holds newInstance(1) with R.string.paid.
        fragments.add(ExchangeFragment.newInstance(0));
        fragments.add(ExchangeFragment.newInstance(1));

        viewPager.setAdapter(new ExchangePagerAdapter(fragments, getSupportFragmentManager()));
        // setupWithViewPager creates one tab per adapter page and reads each label from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    /**
     * Serves the fragments in list order. The titles array is fixed at two entries, so if the
     * fragment list grew past two, getPageTitle would throw ArrayIndexOutOfBoundsException at
     * index 2.
     */
    private class ExchangePagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mList;
        private String[] titles;

        public ExchangePagerAdapter(List<BaseFragment> list, FragmentManager fm) {
            super(fm);
            mList = list;
            // Titles are resolved once, when the adapter is built, from the activity's resources.
            titles = new String[2];
            titles[0] = getResources().getString(R.string.unpaid);
            titles[1] = getResources().getString(R.string.paid);
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
