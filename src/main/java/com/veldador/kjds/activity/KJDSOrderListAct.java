/*
 * Shows the user's orders in five tabs: all, to pay, to send, awaiting goods and finished. Each
 * tab holds a KJDSOrderListFrament built with its tab index, and a ViewPager linked to a TabLayout
 * pages through them. The opening tab comes from the "currentPositon" extra.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.kjds.fragment.KJDSOrderListFrament;
import com.veldador.kjds.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */

public class KJDSOrderListAct extends BaseActivity implements View.OnClickListener {

    private TabLayout tablayout;
    private ViewPager vp_order;

    private String[] titles;

    /**
     * currentPositon must be 0 to 4, the number of tabs, or getTabAt in init returns null.
     */
    public static void start(Context context,int currentPositon){
        Intent intent = new Intent(context, KJDSOrderListAct.class);
        intent.putExtra("currentPositon",currentPositon);
        context.startActivity(intent);
    }

    /**
     * Brings KJDSHomeAct to the front first, closing any activities above it, and then opens the
     * list on top, so going back from the list lands on the home screen.
     */
    public static void startFishOther(Context context,int currentPositon){
        Intent home = new Intent(context, KJDSHomeAct.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(home);

        Intent intent = new Intent(context, KJDSOrderListAct.class);
        intent.putExtra("currentPositon",currentPositon);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_order_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)$(R.id.tv_title)).setText(R.string.kjds_order_my);
        tablayout = $(R.id.tablayout);
        vp_order = $(R.id.vp_order);
        $(R.id.iv_back).setOnClickListener(this);

        titles = new String[5];

        List<BaseFragment> listFrm = new ArrayList<>();

        titles[0] = getString(R.string.kjds_order_all);
        titles[1] = getString(R.string.kjds_order_to_payment);
        titles[2] = getString(R.string.kjds_order_to_send);
        titles[3] = getString(R.string.kjds_order_wait_goods);
        titles[4] = getString(R.string.kjds_order_finish);

        listFrm.add(KJDSOrderListFrament.newInstance(0));
        listFrm.add(KJDSOrderListFrament.newInstance(1));
        listFrm.add(KJDSOrderListFrament.newInstance(2));
        listFrm.add(KJDSOrderListFrament.newInstance(3));
        listFrm.add(KJDSOrderListFrament.newInstance(4));

        vp_order.setAdapter(new PagerViewAdapter(titles,listFrm,getSupportFragmentManager()));
        tablayout.setupWithViewPager(vp_order);
        // With five pages, a limit of 4 keeps every fragment alive while switching tabs.
        vp_order.setOffscreenPageLimit(listFrm.size() - 1);

        // Clearing the listeners removes the one added by setupWithViewPager, so the listener
        // below switches pages without the scroll animation.
        tablayout.clearOnTabSelectedListeners();
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try{
                    int position = tab.getPosition();
                    vp_order.setCurrentItem(position, false);
                }catch (Exception e){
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

        // The initial tab is selected after the listener is attached, so the pager jumps straight
        // to that page.
        tablayout.getTabAt(getIntent().getIntExtra("currentPositon", 0)).select();

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before the back button is handled.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.iv_back) {
            onBackPressed();

        }
    }
}
