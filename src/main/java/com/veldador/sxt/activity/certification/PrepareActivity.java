/*
 * Builds the order-preparation screen: a title bar with a back button and a hidden right-hand
 * action, above a tab strip bound to a pager of three fragments. init wires the views and builds a
 * titles array and a fragment list that the pager adapter pairs by index. It then links the tabs
 * to the pager and swaps the tab listeners for one that changes pages without animation and shows
 * or hides the right-hand action. That action opens the new-order screen, and only the third tab
 * makes it visible.
 */
package com.veldador.sxt.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.fragment.PrepareFragment1;
import com.veldador.sxt.fragment.PrepareFragment2;
import com.veldador.sxt.fragment.PrepareFragment3;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:下单准备
 */
public class PrepareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static launcher; the caller's context starts this screen with a plain intent carrying no
     * extras.
     */
    public static void start(Context cxt){
        cxt.startActivity(new Intent(cxt,PrepareActivity.class));
    }
    private TabLayout tablayout;
    private ViewPager vp_recommend;

    @Override
    public void onClick(View v) {
        // Views are told apart by id: back closes the screen, and the right-hand text opens the
        // new-order screen.
        switch (v.getId()) {
            case R.id.iv_back:
            finish();
            break;
            case R.id.tv_right:
              NewOrderActivity.start(this);
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_certification_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this,0);
        ((TextView)$(R.id.tv_title)).setText("下单准备");
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        $(R.id.tv_right).setVisibility(View.GONE);
        tablayout = (TabLayout) $(R.id.tablayout);
        vp_recommend = (ViewPager) $(R.id.vp_recommend);
        // Titles and fragments are paired by index, so these three titles must stay in the same
        // order as the three fragments added below.
        String[] titles={"产品管理","开票人管理","商户号管理"};
        List<BaseFragment> baseFragments=new ArrayList<>();
        baseFragments.add(PrepareFragment1.newInstance());
        baseFragments.add(PrepareFragment2.newInstance());
        baseFragments.add(PrepareFragment3.newInstance());
        vp_recommend.setAdapter(new PagerViewAdapter(titles, baseFragments, getSupportFragmentManager()));
        tablayout.setupWithViewPager(vp_recommend);
        // With three pages the limit is 2, so every page stays alive while any one is shown and
        // switching tabs never rebuilds a fragment.
        vp_recommend.setOffscreenPageLimit(baseFragments.size()-1);
        // setupWithViewPager installs its own tab listener; clearing all listeners first leaves
        // only the one below, which therefore has to move the pager itself.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int pos = tab.getPosition();
                    // Passing false jumps straight to the page instead of scrolling through the
                    // pages in between.
                    vp_recommend.setCurrentItem(pos,false);
                    // Only the third tab shows tv_right. The first tab is selected before this
                    // listener exists, so init hides tv_right.
                    if(pos==2){
                        ((TextView)$(R.id.tv_right)).setVisibility(View.VISIBLE);
                        ((TextView)$(R.id.tv_right)).setText("添加商户号");
                    }else {
                        ((TextView)$(R.id.tv_right)).setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any exception while switching is printed and swallowed, so the tab change
                    // still completes without crashing the screen.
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
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
