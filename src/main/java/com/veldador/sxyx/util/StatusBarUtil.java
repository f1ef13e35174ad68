/*
 * Sets a screen's status bar colour on API 21 and later; on older versions the call does nothing.
 */
package com.veldador.sxyx.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window has to draw the system bar backgrounds itself, or setStatusBarColor has
            // no effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
