/*
 * Evaluation hub with two tabs, each a KJDSEvaluteOrderListFragment: one built with 1 under "未评价"
 * (not reviewed) and one built with 2 under "已评价" (reviewed). A PagerViewAdapter gets the titles
 * and fragments, and the TabLayout is bound to the ViewPager. The tab listeners are then cleared
 * and replaced by one that switches pages with no animation. Tab 0 is selected at the end of init.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.kjds.fragment.KJDSEvaluteOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class KJDSEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vp_order;
    private TabLayout tablayout;
    private TextView tv_title;
    private ImageView iv_back;
    private String[] titles;

    public static void start(Context context){
        Intent intent = new Intent(context,KJDSEvaluateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title  = $(R.id.tv_title);
        tablayout  = $(R.id.tablayout);
        vp_order = $(R.id.vp_order);

        tv_title.setText(getResources().getString(R.string.evaluation));

        // Titles and fragments are filled index by index, so position 0 is the not-reviewed list
        // and position 1 the reviewed list.
        titles = new String[2];
        List<BaseFragment> fragments = new ArrayList<>();

        titles[0] = "未评价";
        titles[1] = "已评价";

        // Each fragment gets its tab index plus one: 1 for the first tab, 2 for the second.
        fragments.add(KJDSEvaluteOrderListFragment.newInstance(1));
        fragments.add(KJDSEvaluteOrderListFragment.newInstance(2));

        vp_order.setAdapter(new PagerViewAdapter(titles,fragments,getSupportFragmentManager()));

        //将Tablayout与ViewPager绑定在一起
        tablayout.setupWithViewPager(vp_order);
        // The limit is size minus one, here 1, so with two pages both stay alive and switching
        // tabs does not rebuild either.
        vp_order.setOffscreenPageLimit(fragments.size()-1);

        // Removes every tab listener added so far, including the one setupWithViewPager
        // registered, so only the listener below drives page changes.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int pos = tab.getPosition();
                    // Passing false jumps straight to the page without the smooth-scroll
                    // animation.
                    vp_order.setCurrentItem(pos, false);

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
        // Makes the not-reviewed tab the starting selection.
        tablayout.getTabAt(0).select();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
