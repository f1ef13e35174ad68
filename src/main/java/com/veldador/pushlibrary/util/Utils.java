/*
 * Builds values for push server requests.
 */
package com.veldador.pushlibrary.util;

import android.content.Context;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

import java.security.SecureRandom;

/**
 * Helpers for the push server requests: the bcrypt token and the app's package name.
 */
public final class Utils {
    /**
     * bcrypt work factor: 10 means 2^10 key-setup rounds, and each step up doubles the time.
     */
    private static final int BCRYPT_COST = 10;

    private Utils() {
    }

    /**
     * bcrypt hash of the text with a fresh random salt ("$2a$10$..." form).
     */
    public static String getBcrypt(String text) {
        // bcrypt takes exactly 16 salt bytes. A fresh random salt means the same text hashes
        // differently on every call, so results can only be checked with a bcrypt verify, not
        // compared as strings; text must not be null.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return OpenBSDBCrypt.generate("2a", text.toCharArray(), salt, BCRYPT_COST);
    }

    /**
     * The package name, sent to the push server as package_name.
     */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
