// Stand-in for ToastUtils (com.hjq.toast), which no registry serves; see the class comment.
package com.hjq.toast.style;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for ToastUtils (com.hjq.toast, not served by any registry): the look of the toasts
 * ToastUtils shows. Sizes are in pixels; dp2px and sp2px convert.
 */
public abstract class BaseToastStyle {

    private final Context mContext;

    public BaseToastStyle(Context context) {
        mContext = context;
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    protected int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
    }

    public abstract int getGravity();

    public abstract int getXOffset();

    public abstract int getYOffset();

    public abstract int getCornerRadius();

    public abstract int getBackgroundColor();

    public abstract int getTextColor();

    public abstract float getTextSize();

    public abstract int getPaddingStart();

    public abstract int getPaddingTop();
}
