/*
 * Runs the shop's four main screens in a pager that cannot be swiped, driven by a bottom
 * navigation bar. A tap on a bar item moves the pager, and every page change checks the matching
 * bar item, so both always show the same tab. The opening intent picks the first page, and later
 * intents delivered to the running screen can switch tabs and pass a category choice to the
 * categories fragment. Back first returns to the home tab and leaves only from there.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.veldador.baselibrary.widget.NoScrollViewPager;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.kjds.fragment.KJDSCartFragment;
import com.veldador.kjds.fragment.KJDSMineFragment;
import com.veldador.kjds.fragment.KJDSTypeFragment;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.fragment.KJDSHomeFragment1;

import java.util.ArrayList;
import java.util.List;

/**
 * The cross-border shop's home. Its statics hold the shop session that every kjds screen reads
 * (the user's token and profile, the cart size, whether a default address exists); the
 * Application fills them from the saved login. Four tabs: home, categories, cart and mine; the
 * extra "position" picks a tab and "selPositon" a category on the categories tab.
 */
public class KJDSHomeAct extends BaseActivity {
    public static String from_ucenterid;
    public static String userToken;
    public static String username;
    public static String userphone;
    public static String userHeadUrl;
    public static boolean haveDefAddress;
    public static int cardSize;

    public static void start(Context context) {
        Intent intent = new Intent(context, KJDSHomeAct.class);
        context.startActivity(intent);
    }

    /** Opens the login screen by its action when no shop token is held. */
    public static void toLogin(Context context) {
        // Nothing happens while a token is held. The login screen is found by its action string,
        // so it opens only if an activity declares that action in an intent filter.
        if (StringUtil.isEmpty(userToken)) {
            Intent intent = new Intent();
            intent.setAction("com.veldador.sxyx.activity.login.LoginActivity");
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_home;
    }

    private NoScrollViewPager viewpager;
    private BottomNavigationViewEx bnve;
    private KJDSTypeFragment typeFragment;

    @Override
    protected void init(Bundle savedInstanceState) {
        viewpager = $(R.id.viewpager);
        bnve = $(R.id.bnve);
        typeFragment = KJDSTypeFragment.newInstance();
        // The order of this list sets the page indices 0 to 3 that the bar listener and the
        // "position" extra refer to.
        List<BaseFragment> fragment_list = new ArrayList<>();
        fragment_list.add(KJDSHomeFragment1.newInstance());
        fragment_list.add(typeFragment);
        fragment_list.add(KJDSCartFragment.newInstance());
        fragment_list.add(KJDSMineFragment.newInstance());

        bnve.enableAnimation(false);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        // A limit of 3 keeps the other three pages alive beside the current one, so none of the
        // four fragments is destroyed when tabs change.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new PagerViewAdapter(null, fragment_list, getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Page index i checks menu item i, so the menu items must be in the same order as
                // the fragment list.
                bnve.getMenu().getItem(i).setChecked(true);
            }
        });
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.tab_kjds_home) {
                    viewpager.setCurrentItem(0);
                } else if (id == R.id.tab_kjds_type) {
                    viewpager.setCurrentItem(1);
                } else if (id == R.id.tab_kjds_cart) {
                    viewpager.setCurrentItem(2);
                } else if (id == R.id.tab_kjds_mine) {
                    viewpager.setCurrentItem(3);
                }
                // Returning false stops the bar from marking the item itself. The item is checked
                // by onPageSelected once the pager moves.
                return false;
            }
        });
        // Without the extra, the home page (0) is shown.
        viewpager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "position" keeps the current page, so an intent that carries only other extras
        // leaves the tab unchanged.
        int position = intent.getIntExtra("position", viewpager.getCurrentItem());
        viewpager.setCurrentItem(position);
        // The category is passed only when the categories tab is requested. typeFragment is the
        // same instance held by the pager, so the choice reaches the visible page.
        if (position == 1 && intent.hasExtra("selPositon")) {
            typeFragment.setSel(intent.getIntExtra("selPositon", 0));
        }
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back returns to home instead of closing the screen.
        if (viewpager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewpager.setCurrentItem(0);
        }
    }
}
