/*
 * Supplies a fixed list of fragments to a pager, with each page's title read by position from a
 * parallel array.
 */
package com.veldador.sxyx.Adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldador.sxyx.APP.BaseFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> list;
    private String[] titles;

    public MyPagerAdapter(@NonNull FragmentManager fm, String[] titles, List<BaseFragment> list) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return list == null ? 0 : list.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as list, since each page's title is read at the
        // same index.
        return titles[position];
    }
}
