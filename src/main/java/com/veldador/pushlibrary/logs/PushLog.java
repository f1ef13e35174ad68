/*
 * A static switch between quiet and verbose logging; sDebug is global, so one debug call affects
 * every later d call.
 */
package com.veldador.pushlibrary.logs;

import android.util.Log;

/**
 * Push log under the tag "XPush". Debug lines are written only after XPush.debug(true); errors
 * always.
 */
public final class PushLog {
    private static final String TAG = "XPush";
    private static boolean sDebug = false;

    private PushLog() {
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void d(String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
