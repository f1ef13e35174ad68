/*
 * Shows three statistics fragments in a ViewPager tied to a TabLayout. The titles array and the
 * fragment list are matched by position, and MyPagerAdapter gets both. setupWithViewPager then
 * makes a tab for each page. The back icon is the only click handled. The screen makes no requests
 * itself, so its error and success callbacks are empty.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldador.kdb.fragment.SaleGoodsFragment;
import com.veldador.kdb.fragment.SaleMoneyFragment;
import com.veldador.kdb.fragment.TurnoverFragment;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Adapter.MyPagerAdapter;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

/** The kdb sales statistics: goods share, order totals and customer share, one tab each. */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Needs no extras; any Context can start the screen.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StatisticsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kdb_order;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText("销售统计");
        TabLayout tablayout = $(R.id.tablayout);
        ViewPager viewPager = $(R.id.vp_recommend);
        $(R.id.iv_back).setOnClickListener(this);
        // Must have the same length and order as the fragment list below, because the adapter
        // pairs them by index.
        String[] titles = new String[]{"商品统计", "销售额统计", "客户统计"};
        List<BaseFragment> list = new ArrayList<>();
        list.add(SaleGoodsFragment.newInstance());
        list.add(SaleMoneyFragment.newInstance());
        list.add(TurnoverFragment.newInstance());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles, list));
        // With three pages this is 2, so every fragment stays alive and switching tabs never
        // rebuilds one.
        viewPager.setOffscreenPageLimit(list.size() - 1);
        tablayout.setupWithViewPager(viewPager);
    }

    /**
     * This screen issues no requests, so error and success have nothing to handle.
     */
    @Override
    public void error(Object... msg) {
    }

    @Override
    public void success(Object... msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) onBackPressed();
    }
}
