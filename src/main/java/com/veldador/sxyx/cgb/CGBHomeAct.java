/*
 * Hosts four tab fragments in a swipe-locked pager that stays in step with a bottom navigation
 * bar, and keeps process-wide static session and shop state. A tab tap moves the pager, and the
 * pager's page-selected callback then marks the tab checked, so both paths end in onPageSelected.
 * Event-bus messages start network refreshes that write the default-address flag and the cart
 * count into static fields. The cart count also drives a badge on the third tab, which is created
 * on the first successful reply and reused after that. Back returns to the first tab before it
 * leaves the screen.
 */
package com.veldador.sxyx.cgb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.baselibrary.widget.NoScrollViewPager;
import com.veldador.kjds.adapter.PagerViewAdapter;
import com.veldador.kjds.bean.AddressBean;
import com.veldador.kjds.bean.CardSizeBean;
import com.veldador.kjds.bean.KJDSConfigBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class CGBHomeAct extends BaseActivity {


    private NoScrollViewPager viewpager;
    private BottomNavigationViewEx bnve;
    private List<BaseFragment> fragment_list;
    private Badge badge;

    /**
     * Starts the screen with no extras, so the pager opens on its default page, index 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CGBHomeAct.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_home;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        viewpager = $(R.id.viewpager);
        bnve = $(R.id.bnve);
        // The list order fixes the page indices: 0 home, 1 shop, 2 customer, 3 mine. These must
        // match the indices in the tab switch below and the badge position 2 used by syncCardSize.
        fragment_list = new ArrayList<>();
        fragment_list.add(CGBHomeFragment.newInstance());
        fragment_list.add(CGBShopFragment.newInstance());
        fragment_list.add(CGBCustomerFragment.newInstance());
        fragment_list.add(CGBMineFragment.newInstance());
        initBottom();
    }

    private void initBottom() {
        // Animation and shifting are turned off so all four items keep their labels and equal
        // width. A null tint list shows the menu icons in their own colours instead of a tint.
        bnve.enableAnimation(false);
        bnve.enableShiftingMode(false);
        bnve.enableItemShiftingMode(false);
        bnve.setItemIconTintList(null);
        bnve.setIconSize(21f, 21f);
        bnve.setTextSize(10f);
        bnve.setIconsMarginTop(30);

        // A limit of 3 with four pages keeps every fragment alive once it is created, so switching
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new PagerViewAdapter(null, fragment_list, getSupportFragmentManager()));
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // This runs for every page change, whether it comes from a tab tap or from
                // onBackPressed, and checks the matching menu item so the bar follows the pager.
                bnve.getMenu().getItem(i).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning false leaves the tapped item unselected at this point. It becomes
                // checked through onPageSelected once the pager moves. If the tapped tab is
                // already the current page, no page change fires.
                switch (item.getItemId()) {
                    case R.id.tab_home: {
                        viewpager.setCurrentItem(0);
                        break;
                    }
                    case R.id.tab_recommend: {
                        viewpager.setCurrentItem(1);
                        break;
                    }
                    case R.id.tab_message: {
                        viewpager.setCurrentItem(2);
                        break;
                    }
                    case R.id.tab_news: {
                        viewpager.setCurrentItem(3);
                        break;
                    }
                }
                return false;
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default is the current page, so an intent without a position extra leaves the tab
        // unchanged. A position outside 0 to 3 is clamped by the pager to the nearest page.
        int position = intent.getIntExtra("position", viewpager.getCurrentItem());
        intent.getIntExtra("selPositon", 0);
        viewpager.setCurrentItem(position);
    }


    /**
     * Opens the login screen through an implicit action, and only when no user token is set. When
     * a token is present it does nothing.
     */
    public static void toLogin(Activity activity) {
        if (StringUtil.isEmpty(userToken)) {
            Intent intent = new Intent();
            intent.setAction("com.veldador.sxyx.activity.login.LoginActivity");
            activity.startActivity(intent);
        }
    }

    public static void toUndevelop(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.veldador.sxyx.activity.home.ImageActivity");
        context.startActivity(intent);
    }

    /**
     * These static values are shared by every caller in the process. Here userToken gates toLogin
     * and is sent as the token parameter of the address and cart requests.
     */
    public static String from_ucenterid;
    public static String userToken;
    public static String username;
    public static String userphone;
    public static String userHeadUrl;

    /**
     * Filled by syncConfig on success and left as it was on error or failure.
     */
    public static KJDSConfigBean configBean;
    public static boolean haveDefAddress;

    /**
     * The last cart total returned by syncCardSize, which is also shown on the badge.
     */
    public static int cardSize;


    /**
     * Fetches the shop configuration. Only a successful reply changes state; errors and failures
     * are ignored.
     */
    private void syncConfig() {
        HttpManager.getInstance().get(KjdsAPI.CONFIG, new HttpManager.ResponseCallbackWrapper<KJDSConfigBean>() {
            @Override
            public void onSuccess(KJDSConfigBean result) {
                configBean = result;
            }

            @Override
            public void onError(int ret, String errorMsg) {

            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Sets haveDefAddress to true only when the server returns a non-null address. An error, which
     * is also shown as a toast, a network failure or a null result all set it to false.
     */
    private void syncDefAddress() {
        String url = KjdsAPI.ADDRESSDEFAULT + "?token=" + userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<AddressBean>() {

            @Override
            public void onError(int ret, String errorMsg) {
                ToastUtil.getInstance().show(errorMsg);
                haveDefAddress = false;
            }

            @Override
            public void onSuccess(AddressBean result) {
                if (result != null) {
                    haveDefAddress = true;
                } else {
                    haveDefAddress = false;
                }
            }


            @Override
            public void onFail() {
                haveDefAddress = false;
            }
        });
    }

    private void syncCardSize() {
        String url = KjdsAPI.SHOPCARNUM + "?token=" + userToken;
        // Stores the cart total in cardSize and shows it on the badge over tab index 2. The badge
        // is created on the first successful reply and kept in the field, so repeated calls update
        // one badge rather than stacking new ones.
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CardSizeBean>() {
            @Override
            public void onSuccess(CardSizeBean result) {
                cardSize = result.getTotal();
                if (badge == null) {
                    badge = addBadgeAt(2, 0);
                }
                badge.setBadgeNumber(cardSize);
            }

            @Override
            public void onError(int ret, String errorMsg) {

            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // Event types 40 and 43 refresh the default-address flag. Type 48 refreshes the cart
        // count, but only when a token is present. Other types reach only the base handler.
        switch (eventCenter.type) {
            case 40:
            case 43:
                syncDefAddress();
                break;
            case 48:
                if (!StringUtil.isEmpty(userToken)) {
                    syncCardSize();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On any tab but the first, back switches to the first tab. Only from the first tab does
        // it leave the screen.
        if (viewpager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewpager.setCurrentItem(0);
        }
    }

    /**
     * Binds a badge to the bar item at position, pinned to its top-start corner. It is shifted
     * 50dp and 5dp from that corner; the offsets are converted to pixels first, which is why the
     * dp flag is false.
     */
    private Badge addBadgeAt(int position, int number) {
        // add badge
        return new QBadgeView(this)
                .setBadgeNumber(number)
                .setGravityOffset(DisplayUtil.dp2px(mContext, 50), DisplayUtil.dp2px(mContext, 5), false)
                .setBadgeGravity(Gravity.START | Gravity.TOP)
                .setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f84c44))
                .bindTarget(bnve.getBottomNavigationItemView(position));
    }
}
