/*
 * A toast style for the hjq toast library: a rounded, slightly translucent light-grey box with
 * near-black text at the bottom of the screen, with sizes given in dp and sp and converted to
 * pixels by base-class helpers.
 */
package com.veldador.sxyx.util;

import android.content.Context;
import android.view.Gravity;

import com.hjq.toast.style.BaseToastStyle;

public class MyToastStyle extends BaseToastStyle {

    public MyToastStyle(Context context) {
        super(context);
    }

    @Override
    public int getCornerRadius() {
        return dp2px(22);
    }

    @Override
    public float getTextSize() {
        return sp2px(14);
    }

    @Override
    public int getPaddingStart() {
        // Horizontal padding, 24 dp.
        return dp2px(24);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(15);
    }

    @Override
    public int getBackgroundColor() {
        // ARGB with alpha 0xE6, which is 230 of 255, or about 90% opaque.
        return 0xE6EEEEEE;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getTextColor() {
        // Black with alpha 0xDE, which is 222 of 255, or about 87% opaque.
        return 0xDE000000;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // Raised 100 from the bottom gravity edge, with no horizontal shift.
        return 100;
    }
}
