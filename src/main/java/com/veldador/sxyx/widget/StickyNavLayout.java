/*
 * Only forces vertical orientation on a LinearLayout; the header, indicator and pager are placed
 * in the order declared, and this class adds no scroll handling.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The list screens' frame: header, tab indicator (id_stickynavlayout_indicator) and pager
 * (id_stickynavlayout_viewpager) stacked vertically.
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
