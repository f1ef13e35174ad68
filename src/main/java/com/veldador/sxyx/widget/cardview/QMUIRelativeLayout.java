/*
 * Adds nothing to RelativeLayout; both constructors only pass their arguments up, so the view
 * measures, lays out and draws exactly as a RelativeLayout does.
 */
package com.veldador.sxyx.widget.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The rounded card the home feed's points-goods blocks sit in; lays its children out as a RelativeLayout. */
public class QMUIRelativeLayout extends RelativeLayout {

    public QMUIRelativeLayout(Context context) {
        super(context);
    }

    public QMUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
