/*
 * Draws five star glyphs centred in equal cells across the padded width, amber up to the rounded
 * score. A touch maps its x position to a whole-star score from 1 to 5 and notifies the listener
 * only when the score changes. setStar accepts fractional values clamped to 0..5.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; a tap or drag sets the score to the star under the finger (1 to 5) and tells the
 * listener. setStar shows a score without telling it.
 */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fractional when set by setStar, a whole number when set by touch.
     */
    private float star;
    private OnRatingChangeListener listener;

    public interface OnRatingChangeListener {
        void onRatingChange(float score);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 sp in pixels; the cell size in onMeasure is derived from it.
        paint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each cell is 1.3 times the text size: 40 px text gives 52 px cells and a width of 260 px
        // plus padding.
        int size = (int) (paint.getTextSize() * 1.3f);
        setMeasuredDimension(resolveSize(size * COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        // ascent is negative, so this shifts the baseline until the glyph is centred vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < COUNT; i++) {
            // Math.round lights 3 stars for 2.5 and 2 stars for 2.4.
            paint.setColor(i < Math.round(star) ? 0xFFFFB300 : 0xFFCCCCCC);
            canvas.drawText("\u2605", getPaddingLeft() + cell * i + cell / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
            // ceil turns any point inside a cell into that cell's number: with cell 50 and no
            // padding, x 120 gives 2.4 and so 3. A zero-width view gives 5.
            float score = cell <= 0 ? COUNT : (float) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            // Points in the left padding or past the right end clamp to 1 or 5.
            score = Math.max(1, Math.min(COUNT, score));
            // Moves within the same cell neither redraw nor notify again.
            if (score != star) {
                star = score;
                invalidate();
                if (listener != null) listener.onRatingChange(star);
            }
            // Consuming ACTION_DOWN keeps the MOVE and UP events coming; other actions, such as
            // CANCEL, fall through to super.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
