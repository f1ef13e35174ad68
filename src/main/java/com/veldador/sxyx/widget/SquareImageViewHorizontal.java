/*
 * Measures by handing the height spec to the parent for both dimensions, so the width follows the
 * height: a row 48dp tall gives a 48dp-wide image, whatever width the layout asked for.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view as wide as it is high, for rows of icons in a horizontal list.
 */
public class SquareImageViewHorizontal extends AppCompatImageView {

    public SquareImageViewHorizontal(Context context) {
        super(context);
    }

    public SquareImageViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
