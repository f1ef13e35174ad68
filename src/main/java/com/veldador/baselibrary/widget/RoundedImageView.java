/*
 * Clips its drawing to a rounded rectangle that is rebuilt on every draw from the view's current
 * size. The image, padding area included, is then drawn by ImageView inside that clip.
 */
package com.veldador.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (6dp).
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3 this gives an 18px corner radius. It is fixed at construction, and attrs do
        // not change it.
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is rebuilt on each draw, so size changes take effect without any extra
        // size callback.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save and restore pair keeps the clip to this view's own drawing, so later drawing on
        // the same canvas is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
