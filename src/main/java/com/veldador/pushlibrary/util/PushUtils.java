/*
 * Each token sits under push_token_ plus the platform name, so platform abc maps to key
 * push_token_abc and platforms never overwrite each other. All three methods open the file through
 * XPush.getContext, which must be set first.
 */
package com.veldador.pushlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldador.pushlibrary.XPush;

/**
 * Keeps each platform's push token in the "xpush" preferences, under the platform name.
 */
public final class PushUtils {
    private static final String SP_NAME = "xpush";
    private static final String KEY_TOKEN = "push_token_";

    private PushUtils() {
    }

    private static SharedPreferences sp() {
        return XPush.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void savePushToken(String platformName, String token) {
        sp().edit().putString(KEY_TOKEN + platformName, token).apply();
    }

    /**
     * "" when no token is saved for the platform.
     */
    public static String getPushToken(String platformName) {
        return sp().getString(KEY_TOKEN + platformName, "");
    }

    public static void deletePushToken(String platformName) {
        // After removal, getPushToken returns the empty default again.
        sp().edit().remove(KEY_TOKEN + platformName).apply();
    }
}
