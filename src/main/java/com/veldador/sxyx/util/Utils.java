/*
 * Static helpers that convert dp to pixels, read screen and status bar sizes, decide whether text
 * is long enough for a "check all" label, fade a view in, and show a copy popup menu. The size
 * helpers read display metrics from the application context, and calculateShowCheckAllText builds
 * on dp2px and getScreenWidth.
 */
package com.veldador.sxyx.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Bean.TranslationState;
import com.veldador.sxyx.widget.OnItemClickPopupMenuListener;

import java.lang.reflect.Field;

public class Utils {

    /**
     * dp 转 px
     *
     * @param dpValue dp值
     * @return px 值
     */
    public static int dp2px(float dpValue) {
        // Uses the application's metrics, so no Context is needed; 16 dp at density 3.0 gives 48,
        // and the cast drops any fraction.
        DisplayMetrics metrics = AppApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    /**
     * 获取分辨率宽
     *
     * @return px
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = AppApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取分辨率高
     *
     * @return px
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = AppApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 计算状态栏高度,获取失败时返回-1
     */
    public static int calcStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads status_bar_height from the platform's internal dimen class by reflection; its
            // value is a resource id, and any failure in lookup, access or parsing leaves -1.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean calculateShowCheckAllText(String checkAllText) {
        Paint paint = new Paint();
        paint.setTextSize(dp2px(16));
        float textWidth = paint.measureText(checkAllText);
        // With a 1080 px screen at density 3.0 the usable width is 1080 - 222 = 858 px, so true
        // means the text, measured at 16 dp, is wider than 3432 px, over four times that width.
        int usableWidth = getScreenWidth() - dp2px(74);
        float percent = textWidth / usableWidth;
        return percent > 4;
    }

    public static void startAlphaAnimation(View view, boolean startAnimation) {
        if (!startAnimation || view == null) {
            return;
        }
        // Goes from half opacity to fully opaque in 500 ms; a false flag or null view leaves alpha
        // untouched.
        ValueAnimator anim = ValueAnimator.ofFloat(0.5f, 1.0f);
        anim.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            view.setAlpha(alpha);
        });
        anim.setDuration(500).start();
    }

    public static void showPopupMenu(Context context, OnItemClickPopupMenuListener listener, int position, View anchor, TranslationState state) {
        if (state == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        // The state picks the menu resource; a null state returns before any menu is built.
        if (state == TranslationState.START) {
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_start, popupMenu.getMenu());
        } else if (state == TranslationState.CENTER) {
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_center, popupMenu.getMenu());
        } else if (state == TranslationState.END) {
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_end, popupMenu.getMenu());
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            // Only the copy item reaches the listener, with the caller's position; returning true
            // marks every click as handled.
            if (item.getItemId() == R.id.copy) {
                if (listener != null) {
                    listener.onItemClickCopy(position);
                }
            }
            return true;
        });
        popupMenu.show();
    }
}
