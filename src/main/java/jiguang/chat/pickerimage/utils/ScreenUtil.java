/*
 * Pixel helpers; dip2px uses the system display metrics, so it needs no context.
 */
package jiguang.chat.pickerimage.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes: dp to pixels on the device's density, and the screen width.
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
