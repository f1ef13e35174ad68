/*
 * Both constructors pass their arguments straight to the base library class, so every attribute
 * and all drawing come from it; this subclass adds no state.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded-corner ImageView under the name the app's screens and layouts use; the drawing is
 * baselibrary.widget.RoundedImageView's.
 */
public class RoundedImageView extends com.veldador.baselibrary.widget.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
