/*
 * Multiplies by the screen density and rounds: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28
 * px.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;

/** Converts density-independent pixels to pixels for the screen of a context. */
public class DisplayUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
