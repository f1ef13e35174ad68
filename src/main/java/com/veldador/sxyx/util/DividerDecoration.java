/*
 * Leaves a gap of the given pixel height under every item and paints it as a solid bar in one
 * colour, spanning the list's width inside its left and right padding. With showLast false, the
 * bar under the last attached child is not painted, though its gap is still reserved.
 */
package com.veldador.sxyx.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int height;
    private Paint mPaint;

    private boolean showLast;

    public DividerDecoration(int color, int height) {
        this(color, height, true);
    }

    public DividerDecoration(int color, int height, boolean showLast) {
        mPaint = new Paint();
        mPaint.setColor(color);
        this.height = height;
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Only attached children are counted. With showLast false and no children, num is -1 and
        // the loop draws nothing.
        int num;
        if (showLast) {
            num = childCount;
        } else {
            num = childCount - 1;
        }

        for (int i = 0; i < num; i++) {
            final View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + height, mPaint);
        }
    }
}
