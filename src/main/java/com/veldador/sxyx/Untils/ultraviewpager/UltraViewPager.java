/*
 * The frame owns a ViewPager and a main-thread Handler. setAutoScroll arms the step runnable,
 * which moves one page and reposts itself; attaching to a window restarts it and detaching cancels
 * it. A page change listener keeps the Indicator's dots in step with the current page, and
 * setAdapter and refresh rebuild the dots once build has been called. The Indicator is an inner
 * class that adds its dot row to this frame and reads the pager's adapter directly.
 */
package com.veldador.sxyx.Untils.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager of the home and recommendation tabs (androidx): a ViewPager in a frame, pages
 * from the adapter, optional auto-scroll that steps to the next page (wrapping to the first when the
 * loop is on), and an optional row of page dots. Pages always slide horizontally; the scroll mode
 * is kept only as a setting.
 */
public class UltraViewPager extends FrameLayout {

    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infiniteLoop;
    private int autoScrollMs;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private Indicator indicator;

    /**
     * Each run reposts itself only after a successful move, so the chain ends on its own when
     * scrolling is off, no adapter is set, there are fewer than two pages, or the last page is
     * reached without the loop. Example: three pages on item 2 go to item 0 with the loop on; with
     * it off nothing moves and nothing is posted until setAutoScroll is called again.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = viewPager.getAdapter();
            if (autoScrollMs <= 0 || a == null || a.getCount() < 2) return;
            int next = viewPager.getCurrentItem() + 1;
            if (next >= a.getCount()) {
                if (!infiniteLoop) return;
                next = 0;
            }
            viewPager.setCurrentItem(next);
            handler.postDelayed(this, autoScrollMs);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id gives the inner pager an id of its own, which Android requires before it
        // saves and restores a view's state.
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and auto-scroll both select a page, so the dots follow either.
                if (indicator != null) indicator.select(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Dots are rebuilt only if build has already run, so setting an adapter never adds an
        // indicator the caller did not ask for.
        if (indicator != null && indicator.built) indicator.build();
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public void setScrollMode(ScrollMode mode) {
        scrollMode = mode;
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setInfiniteLoop(boolean loop) {
        infiniteLoop = loop;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setAutoScroll(int intervalMs) {
        autoScrollMs = intervalMs;
        // Pending steps are removed first, so repeated calls never run two chains at once; an
        // interval of zero or less just stops scrolling.
        handler.removeCallbacks(step);
        if (intervalMs > 0) handler.postDelayed(step, intervalMs);
    }

    public void disableAutoScroll() {
        autoScrollMs = 0;
        handler.removeCallbacks(step);
    }

    /** Tells the pager its adapter's data changed. */
    public void refresh() {
        if (viewPager.getAdapter() != null) viewPager.getAdapter().notifyDataSetChanged();
        if (indicator != null && indicator.built) indicator.build();
    }

    public Indicator initIndicator() {
        if (indicator == null) indicator = new Indicator();
        return indicator;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts, with the same interval, the chain that detaching cancelled.
        if (autoScrollMs > 0) setAutoScroll(autoScrollMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the handler from changing pages of a view that is no longer in a
        // window.
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    /** A row of dots, one a page: the current page's dot shows the focus image. */
    public class Indicator {
        private final LinearLayout dots = new LinearLayout(getContext());
        /**
         * Unset resource ids stay 0, and the default gravity puts the row at the bottom centre.
         */
        private int focusResId, normalResId, padding, gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        boolean built;

        public Indicator setOrientation(Orientation orientation) {
            dots.setOrientation(orientation == Orientation.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            return this;
        }

        public Indicator setFocusResId(int resId) {
            focusResId = resId;
            return this;
        }

        public Indicator setNormalResId(int resId) {
            normalResId = resId;
            return this;
        }

        public Indicator setIndicatorPadding(int px) {
            padding = px;
            return this;
        }

        public Indicator setGravity(int g) {
            gravity = g;
            return this;
        }

        public void build() {
            built = true;
            dots.removeAllViews();
            // The row is added to the frame only on the first build, with the gravity set at that
            // moment; a later setGravity does not move it.
            if (dots.getParent() == null) addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
            PagerAdapter a = viewPager.getAdapter();
            int n = a == null ? 0 : a.getCount();
            for (int i = 0; i < n; i++) {
                ImageView dot = new ImageView(getContext());
                // Half the padding on each side leaves the full padding between neighbours; for
                // example, padding 10 gives 5 px on each side and 10 px between dots.
                dot.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
                dots.addView(dot);
            }
            // After a rebuild the current page's dot is highlighted at once, without waiting for a
            // page change.
            select(viewPager.getCurrentItem());
        }

        void select(int position) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                int res = i == position ? focusResId : normalResId;
                // A resource id of 0 leaves that dot's image as it was.
                if (res != 0) ((ImageView) dots.getChildAt(i)).setImageResource(res);
            }
        }
    }
}
