/*
 * Hosts the main screen's seven pages in a ViewPager whose adapter builds each page's fragment
 * from its position, and keeps the bottom-bar views in step with the current page. Clicks, intent
 * extras, bus events and the static select1 all end in viewPager.setCurrentItem, and
 * onPageSelected then highlights the matching bar view. The static viewPager field is set in
 * initViews, so select1 does nothing before that runs. The application flag set at start is set
 * back to 0 in onDestroy.
 */
package com.veldador.sxyx.Activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Bean.HeadlineListResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;

import java.util.List;

/**
 * The main screen: its pages are the tabs (0 home, 1 recommendations, 2 messages, 3 mine, 4 and 5
 * the friend circle, 6 contacts), picked from the bottom bar or with select1(page). It keeps the
 * headline list the home and recommendation tabs share. Extras: "select" picks a page, "news"
 * (after publishing a headline) returns to the home page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so that select1 can switch pages from anywhere. It points at the last instance that
     * ran initViews and is null until one has.
     */
    public static ViewPager viewPager;
    /**
     * Indexed by page, so one position is both the pager page and the bar view to highlight. Pages
     * 4 and 5 share one view, so both light it, and a click on it always lands on page 4, the
     * first match in onClick.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_recommend, R.id.tab_message, R.id.tab_mine,
            R.id.tab_friend_circle, R.id.tab_friend_circle, R.id.tab_contacts};
    /**
     * Starts empty and is replaced, not filled, by setHeadlineInfoList. getHeadlineInfoList hands
     * out this same list object.
     */
    private List<HeadlineListResponse.HeadlineInfo> headlineInfoList = new java.util.ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // Marks the main screen as running; onDestroy sets the flag back to 0.
        AppApplication.getInstance().setIsMainActivityExit(1);
        // Runs on every initViews; startService on a service that is already running only delivers
        // another start command to it.
        startService(new Intent(this, com.veldador.sxyx.websocket.SxWebSocketService.class));
        viewPager = $(R.id.viewPager);
        // A limit equal to the page count keeps every page's fragment alive once it is created, so
        // moving between tabs never tears a page's view down.
        viewPager.setOffscreenPageLimit(TAB_IDS.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for the position
                // yet; after that it reuses the one the FragmentManager kept.
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TAB_IDS.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
                // the recommendation tab's ticker shows the headlines the home tab loaded (or loads them)
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    // The position test sits inside the loop, so on other pages the loop finds
                    // nothing to do. A recommendation fragment without a view yet is skipped.
                    if (position == 1 && f instanceof com.veldador.sxyx.fragm.RecommendFragment_V1 && f.getView() != null) {
                        ((com.veldador.sxyx.fragm.RecommendFragment_V1) f).refreshHeadline();
                    }
                }
            }
        });
        // All bar views share onClick, which maps the clicked id back to its page index.
        for (int id : TAB_IDS) $(id).setOnClickListener(this);
        // ViewPager does not report the starting page through onPageSelected, so page 0 is
        // highlighted by hand.
        showSelected(0);
        // Runs after the adapter is set, so a "select" or "news" extra in the launching intent can
        // move the pager at once.
        handleIntent(getIntent());
    }

    /** The fragment of each page. */
    private Fragment createTab(int position) {
        switch (position) {
            case 0: return com.veldador.sxyx.fragm.HomeFragment_V4.newInstance();
            case 1: return com.veldador.sxyx.fragm.RecommendFragment_V1.newInstance(0, 0);
            case 2: return com.veldador.sxyx.fragm.MessageFragmentV3.newInstance();
            case 3: return com.veldador.sxyx.fragm.MineFragment_V3.newInstance();
            case 4: return com.veldador.sxyx.fragm.MailListDetailFragment.newInstance();
            case 5: return com.veldador.sxyx.fragm.MailListDetailFragment.newInstance(com.veldador.sxyx.cache.UserInfoCache.getInstance().getUserID());
            case 6: return com.veldador.sxyx.fragm.ChatMailListFragment.newInstance();
            default:
                // getCount keeps the adapter from asking for positions past 6, so this branch only
                // guards the switch.
                return new Fragment();
        }
    }

    public static void select1(int tab) {
        // Switches without animation, and ViewPager clamps an index outside 0..6 to the nearest
        // page.
        if (viewPager != null) viewPager.setCurrentItem(tab, false);
    }

    private void showSelected(int position) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Compares ids, not indexes. For position 4 or 5, both entries 4 and 5 match, so the
            // shared view is selected either way.
            $(TAB_IDS[i]).setSelected(TAB_IDS[i] == TAB_IDS[position]);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Stops at the first match, which is why the shared friend-circle view always maps to
            // page 4.
            if (TAB_IDS[i] == v.getId()) {
                select1(i);
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means a later getIntent returns it instead of the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // "news" wins when both extras are present. With neither extra, the current page stays as
        // it is.
        if (intent.getBooleanExtra("news", false)) {
            select1(0);
        } else if (intent.hasExtra("select")) {
            // A "select" extra that is not an int reads as 0, the home page.
            select1(intent.getIntExtra("select", 0));
        }
    }

    public List<HeadlineListResponse.HeadlineInfo> getHeadlineInfoList() {
        return headlineInfoList;
    }

    public void setHeadlineInfoList(List<HeadlineListResponse.HeadlineInfo> headlineInfoList) {
        // Replaces the reference, so a caller still holding the list from getHeadlineInfoList
        // keeps the old one.
        this.headlineInfoList = headlineInfoList;
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        switch (eventCenter.type) {
            case EventCenter.EVENT_SELECT_HOME:
                select1(0);
                break;
            case EventCenter.EVENT_MESSAGE_LOGIN_OUT:
                // logout starts the login screen over a cleared task, and finish closes this
                // activity as well.
                LoginActivity.logout(this);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the running flag before the base class tears down.
        AppApplication.getInstance().setIsMainActivityExit(0);
        super.onDestroy();
    }

    @Override
    public void success(Object... objects) {
    }

    @Override
    public void error(Object... objects) {
    }
}
