/*
 * Watches touches before its first child gets them and takes over the gesture only when not
 * refreshing, the child is at its top and the finger has moved down past the touch slop. From then
 * on, it moves the child down by half the finger's travel, capped at the threshold. On release it
 * either starts a refresh or snaps back. mDownY, set in onInterceptTouchEvent, is shared with
 * onTouchEvent.
 */
package com.veldador.sxyx.widget.weixinpulltofresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh frame around the friend circle list: dragging the list down from its top by
 * more than the threshold calls OnRefreshListener.onRefresh(); the owner ends it with
 * setRefreshing(false).
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownY;
    private boolean mDragging;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 80dp in pixels; at density 2 that is 160px of child movement, so the finger must travel
        // 320px.
        mThreshold = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (!refreshing && getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private boolean childCanScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A child that can still scroll up keeps the gesture, so pulling only starts once the list
        // shows its first row.
        if (mRefreshing || childCanScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY(Math.min(dy / 2, mThreshold));
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                // Example at density 2: a 400px pull gives 200 ≥ 160, so it refreshes and the
                // child stays moved 160px until setRefreshing(false); without a listener it snaps
                // back instead.
                if (dy / 2 >= mThreshold && mOnRefreshListener != null) {
                    mRefreshing = true;
                    mOnRefreshListener.onRefresh();
                } else {
                    getChildAt(0).setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                getChildAt(0).setTranslationY(0);
                return true;
        }
        return true;
    }
}
