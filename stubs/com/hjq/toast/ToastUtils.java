// Stand-in for ToastUtils (com.hjq.toast), which no registry serves; see the class comment.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BaseToastStyle;

/**
 * Stand-in for ToastUtils (com.hjq.toast, not served by any registry): shows an android Toast
 * whose text view has the look of the style given to init().
 */
public final class ToastUtils {

    private static Application sApplication;
    private static BaseToastStyle sStyle;

    private ToastUtils() {
    }

    public static void init(Application application, BaseToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init has not been called");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        TextView view = new TextView(sApplication);
        view.setText(text);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sStyle.getTextSize());
        view.setPadding(sStyle.getPaddingStart(), sStyle.getPaddingTop(), sStyle.getPaddingStart(), sStyle.getPaddingTop());
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(sStyle.getCornerRadius());
        view.setBackground(background);
        // Each call makes a new Toast and shows it from the calling thread, whereas the library
        // reuses one toast and shows it on the main thread.
        Toast toast = new Toast(sApplication);
        toast.setView(view);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(sStyle.getGravity(), sStyle.getXOffset(), sStyle.getYOffset());
        toast.show();
    }
}
