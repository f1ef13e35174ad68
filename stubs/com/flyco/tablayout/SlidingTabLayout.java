// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves; see the class comment.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout, not served by any
 * registry): one tab per title in a scrolling row, bound to a support ViewPager or (for the
 * androidx home feed) an androidx ViewPager. A tap on a tab shows its page; the current page's tab
 * is selected and bold.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private androidx.viewpager.widget.ViewPager mViewPagerX;
    private final androidx.viewpager.widget.ViewPager.OnPageChangeListener mPageListenerX = new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike the library, neither overload checks that the titles count equals the adapter's page
     * count, so extra or missing titles give more or fewer tabs than pages.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be empty");
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = vp;
        vp.addOnPageChangeListener(mPageListener);
        addTabs(titles);
        updateTabSelection(vp.getCurrentItem());
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be empty");
        }
        if (mViewPagerX != null) {
            mViewPagerX.removeOnPageChangeListener(mPageListenerX);
        }
        mViewPagerX = vp;
        vp.addOnPageChangeListener(mPageListenerX);
        addTabs(titles);
        updateTabSelection(vp.getCurrentItem());
    }

    private void addTabs(String[] titles) {
        mTabsContainer.removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPagerX != null) mViewPagerX.setCurrentItem(position);
                    else mViewPager.setCurrentItem(position);
                }
            });
            // Every tab gets an equal share of the width and the row never scrolls to the chosen
            // tab, whereas the library by default sizes tabs to their text, draws an indicator
            // under the current one and scrolls to keep it in view.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
