// Stand-in for TwinklingRefreshLayout, which no registry serves; see the class comment.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by any registry): a FrameLayout around one scrolling child. Pulling the child down past its top starts a
 * refresh, pulling it up past its end starts a load-more; the child stays moved until
 * finishRefreshing() or finishLoadmore(). No header or footer is drawn.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private RefreshListenerAdapter mListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTrigger;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /**
     * Calls the listener synchronously and moves the child at once, without the library's header
     * animation, even while a refresh or load-more is already running.
     */
    public void startRefresh() {
        mRefreshing = true;
        setContentOffset(mTrigger);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        mLoadingMore = true;
        setContentOffset(-mTrigger);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        mRefreshing = false;
        setContentOffset(0);
    }

    public void finishLoadmore() {
        mLoadingMore = false;
        setContentOffset(0);
    }

    private void setContentOffset(float offset) {
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0
                && !mRefreshing && !mLoadingMore) {
            float dy = ev.getY() - mDownY;
            View child = getChildAt(0);
            return (dy > mTouchSlop && !child.canScrollVertically(-1))
                    || (dy < -mTouchSlop && !child.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && !mLoadingMore) {
                    setContentOffset(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefreshing || mLoadingMore) {
                    return true;
                }
                if (dy >= mTrigger) {
                    startRefresh();
                } else if (-dy >= mTrigger) {
                    startLoadMore();
                } else {
                    setContentOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
