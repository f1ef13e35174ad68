/*
 * An ImageSpan that draws its drawable as a 15 dp square centred on the text's vertical middle.
 * getSize stretches the line's font metrics around that centre, and draw translates the canvas by
 * the same formula, so the two must stay in step.
 */
package com.veldador.sxyx.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.veldador.baselibrary.util.DisplayUtil;
import com.veldador.sxyx.AppApplication;

public class VerticalImageSpan extends ImageSpan {

    private Drawable mDrawable;
    private int mDrawableSize;

    public VerticalImageSpan(Drawable d) {
        super(d);
        mDrawable = d;
        // Computed once here; getDrawable reapplies it to the bounds on every call.
        mDrawableSize = DisplayUtil.dp2px(AppApplication.getInstance().getApplicationContext(), 15);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // With ascent -30, descent 8 and a 45 px image, the centre is -11, so ascent and top
        // become -33 and bottom and descent 11; the width returned is the square's side.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 获取文本的高度
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            // 图片的高度
            int drHeight = rect.bottom - rect.top;
            // 计算出文本的中心线位置
            int centerY = fmPaint.ascent + fontHeight / 2;
            // 这里再设置一下top和bottom 来完成图片的居中
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public Drawable getDrawable() {
        mDrawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // 获取文本的高度
        int fontHeight = fmPaint.descent - fmPaint.ascent;
        // 计算图片的纵向偏移，使其与文本居中对齐
        int transY = y + fmPaint.descent - fontHeight / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
        // y is the baseline, so with those metrics transY is y - 33, matching the ascent set in
        // getSize.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
