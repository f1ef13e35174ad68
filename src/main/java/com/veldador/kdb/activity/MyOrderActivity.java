/*
 * Hosts a two-tab order screen: a TabLayout bound to a ViewPager that holds a merchant fragment
 * and a customer-order fragment. Tab titles and fragments are paired by index in MyPagerAdapter,
 * and onClick handles only the back button.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.veldador.kdb.fragment.CustomerOrderFragment;
import com.veldador.kdb.fragment.MerchantFragment;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.Adapter.MyPagerAdapter;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private String[] titles;
    private TextView tv_title;
    private TabLayout tablayout;
    private ViewPager vp_recommend;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
     */
    public static void start(Context activity) {
        Intent kdb = new Intent();
        kdb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        kdb.setClass(activity, MyOrderActivity.class);
        activity.startActivity(kdb);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_kdb_order;
    }

    @Override
    protected void initViews() {
        initView();

    }


    private void initView() {
        this.tv_title = (TextView) $(R.id.tv_title);
        this.tablayout = (TabLayout) $(R.id.tablayout);
        this.vp_recommend = (ViewPager) $(R.id.vp_recommend);
        this.tv_title.setText(getString(R.string.min_order));
        $(R.id.iv_back).setOnClickListener(this);

        // Titles and fragments share an index, so the first tab shows MerchantFragment and the
        // second shows CustomerOrderFragment.
        titles = new String[]{"商家开单", "客户下单"};
        List<BaseFragment> list_fv = new ArrayList<>();
        list_fv.add(MerchantFragment.newInstance());
        list_fv.add(CustomerOrderFragment.newInstance());
        vp_recommend.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles, list_fv));
        tablayout.setupWithViewPager(vp_recommend);
        // With two pages the limit is 1, so both pages stay loaded while the user switches between
        // them.
        vp_recommend.setOffscreenPageLimit(list_fv.size() - 1);
        // setupWithViewPager adds its own tab listener that scrolls the pager. Removing it leaves
        // only the listener below, which jumps to the tab's page without the smooth scroll.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int position = tab.getPosition();
                    vp_recommend.setCurrentItem(position, false);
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

    }


    @Override
    public void error(Object... msg) {

    }

    @Override
    public void success(Object... msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

}
