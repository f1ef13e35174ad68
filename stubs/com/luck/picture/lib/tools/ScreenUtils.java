// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): screen size helper.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
