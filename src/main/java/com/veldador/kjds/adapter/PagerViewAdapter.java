/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, one page per
 * fragment, with the page count taken from the fragment list.
 */
package com.veldador.kjds.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldador.sxyx.base.BaseFragment;

import java.util.List;

/**
 * Pages of fragments; titles (index-aligned, may be null) label the tabs of a TabLayout.
 */
public class PagerViewAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<BaseFragment> fragments;

    public PagerViewAdapter(String[] titles, List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is set it needs an entry for every page, or a position past its end throws;
        // null leaves every page untitled.
        return titles == null ? null : titles[position];
    }
}
