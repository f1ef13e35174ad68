/*
 * Draws a full light-grey ring and a red arc that starts at the top and sweeps 360 × progress /
 * max degrees clockwise. The setters clamp their values and invalidate, and onDraw recomputes the
 * ring's bounds from the current size and stroke width on each pass.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the record button: a grey circle, and an arc over it from the top, clockwise,
 * for progress / max.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults to max 100 and progress 0.
     */
    private long max = 100, progress;
    private float roundWidth = 8;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(long max) {
        // Kept at 1 or more, so the division in onDraw never divides by zero.
        this.max = Math.max(max, 1);
        invalidate();
    }

    public void setProgress(long progress) {
        // Clamped into 0..max; with max 100, a progress of 150 is stored as 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = roundWidth / 2;
        // Inset by half the stroke so the stroke stays inside the view; width 8 in a 100 px view
        // gives an oval from 4 to 96.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // -90 degrees is the top. In float maths, progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
