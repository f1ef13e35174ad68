// Stand-in for PullToRefreshLayout (com.jwenfeng), which no registry serves; see the class comment.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for PullToRefreshLayout (com.jwenfeng.library.pulltorefresh, not served by any registry): a FrameLayout around one scrolling child. Pulling the child down past its top calls
 * refresh(), pulling it up past its end calls loadMore(); the child stays moved until
 * finishRefresh() or finishLoadMore(). No header or footer is drawn.
 */
public class PullToRefreshLayout extends FrameLayout {

    private BaseRefreshListener mListener;
    private boolean mBusy;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTrigger;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        mListener = listener;
    }

    public void finishRefresh() {
        finish();
    }

    public void finishLoadMore() {
        finish();
    }

    /**
     * Either finish call ends whichever pull is pending and snaps the child back without
     * animation.
     */
    private void finish() {
        mBusy = false;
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
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && !mBusy) {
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
                if (!mBusy) {
                    setContentOffset(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBusy) {
                    return true;
                }
                if (Math.abs(dy) >= mTrigger && mListener != null) {
                    mBusy = true;
                    setContentOffset(dy > 0 ? mTrigger : -mTrigger);
                    if (dy > 0) {
                        mListener.refresh();
                    } else {
                        mListener.loadMore();
                    }
                } else {
                    setContentOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
