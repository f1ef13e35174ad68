/*
 * Draws a solid horizontal bar of a fixed height and color beneath each visible RecyclerView item.
 * getItemOffsets reserves the space under every item, and onDraw paints into that gap before the
 * item content is drawn.
 */
package com.veldador.sxyx.Untils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//    ItemDecoration 是Item修饰类， 作用是给item设置偏移量（绘制），分割线就是这个逻辑， 见下文解释；

public class DividerDecoration extends RecyclerView.ItemDecoration {//添加分割线
    private Paint mPaint = new Paint();
    private int height;
    private boolean showLast;

    public DividerDecoration(int color, int height) {
        this(color,height,true);
    }

    public DividerDecoration(int color, int height, boolean showLast) {
        mPaint.setColor(color);
        this.height = height;
        this.showLast = showLast;
    }

     //在item的底部留出分割线高度的偏移量

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, and it is offset for every item; showLast affects drawing
        // alone.
        rect.bottom = height;
    }

//    在RecyclerView的onDraw()方法上绘制，最后绘制在item的下面，相当于是绘制在内容的底部
//    getChildCount() 获取到当前显示item的个数，也就是从第一个到后面几个；
//    获取某个item,用getChildAt()方法，但是注意这里的i不是position，而是第几个显示的item（i = 0 就是第一个）；
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth()-parent.getPaddingRight();
        // With showLast false, the last attached child (the last one on screen) gets no bar. With
        // no children the bound is -1, so nothing is drawn.
        for (int i = 0; i < (showLast?childCount:childCount-1); i++) {
            View view = parent.getChildAt(i);
            canvas.drawRect(left,view.getBottom(),right,view.getBottom()+height,mPaint);
        }
    }
}
