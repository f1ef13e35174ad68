/*
 * Returns a per-install id kept in the same preferences file that PushUtils uses; XPush.getContext
 * must already be set.
 */
package com.veldador.pushlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldador.pushlibrary.XPush;

import java.util.UUID;

/**
 * The install's id for the push server (aaid and registration_id): a random UUID made on first
 * use and kept in the "xpush" preferences.
 */
public final class AppUtil {
    private static final String SP_NAME = "xpush";
    private static final String KEY_UUID = "uuid";

    private AppUtil() {
    }

    /**
     * synchronized stops two first calls from making two different ids. apply updates the
     * in-memory preferences at once, so the next call reads the saved id.
     */
    public static synchronized String getUUID() {
        SharedPreferences sp = XPush.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
