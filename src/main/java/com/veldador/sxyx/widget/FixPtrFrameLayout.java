/*
 * Subclasses PtrFrameLayout and adds only the three standard view constructors, each passing
 * straight to super, so it behaves as the library container does.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull-to-refresh container the screens use, a PtrFrameLayout.
 */
public class FixPtrFrameLayout extends PtrFrameLayout {

    public FixPtrFrameLayout(Context context) {
        super(context);
    }

    public FixPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
