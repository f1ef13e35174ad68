/*
 * Reports an upward swipe made when the scroll view is already at the bottom of its content.
 * onScrollChanged keeps isBottom current. While isBottom is true and a listener is set,
 * onTouchEvent records the finger's down and up Y positions and may call onUpScroll on release.
 * The first release after reaching the bottom is ignored, and scrolling away from the bottom
 * resets that state. Normal scrolling still runs through super in every case.
 */
package com.veldador.sxt.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 内部滑到顶部滑动
 */
public class UpNestedScrollView extends NestedScrollView {

    private boolean isBottom = true;// 默认是在最下面
    private float upY;
    private float downY;
    private boolean isFirst = true;
    private OnBottomUpScrollListener onBottomUpScrollListener;

    public UpNestedScrollView(Context context) {
        super(context);
    }

    public UpNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View view = getChildAt(0);
        // The view is at the bottom when the offset equals the child height minus this view's
        // height. For example, a 1500px child in a 1000px view is at the bottom when t is 500.
        isBottom = t == view.getMeasuredHeight() - getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isBottom && onBottomUpScrollListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                upY = event.getY();
                // The first release after arriving at the bottom only clears isFirst. This is
                // often the same gesture that scrolled down, so it fires nothing.
                if (isFirst) {
                } else if (downY == 0) {
                    onBottomUpScrollListener.onUpScroll();
                } else {
                    // Screen Y grows downward, so a positive difference means the finger moved up.
                    // For example, down at 400 and up at 320 gives 80, which is over 50 and fires.
                    if (downY - upY > 50) {
                        onBottomUpScrollListener.onUpScroll();
                    }
                }
                isFirst = false;
            }

        } else {
            // Any touch while away from the bottom, or with no listener, rearms the skip of the
            // first release.
            isFirst = true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnBottomUpScrollListener(OnBottomUpScrollListener onBottomUpScrollListener) {
        this.onBottomUpScrollListener = onBottomUpScrollListener;
    }

    public interface OnBottomUpScrollListener {
        void onUpScroll();
    }
}
