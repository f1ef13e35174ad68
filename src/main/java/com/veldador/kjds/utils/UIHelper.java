/*
 * Small static UI helpers: a shared click debounce, tab margin adjustment and keyboard hiding.
 */
package com.veldador.kjds.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class UIHelper {
    /**
     * Shared across all callers of isFastDoubleClick, so a click anywhere counts against the next
     * one anywhere.
     */
    private static long lastClickTime = 0;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Blocked clicks do not move lastClickTime: after an accepted click at 1000 ms, a click at
        // 1500 is blocked and one at 1900 passes; a zero or negative gap also passes.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        try {
            // Relies on the first child being the LinearLayout that holds the tabs; otherwise the
            // cast throws and the exception is only printed.
            LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // The values are set as margins without conversion, so they are taken as pixels.
                params.leftMargin = leftDip;
                params.rightMargin = rightDip;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hintKeyBoard(Activity activity) {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果window上view获取焦点 && view不为空
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            // 拿到view的token 不为空
            if (activity.getCurrentFocus().getWindowToken() != null) {
                // 表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
