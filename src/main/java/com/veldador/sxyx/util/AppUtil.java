/*
 * Static helpers that take the application context from AppApplication wherever no context is
 * passed in. The device id is created once and then served from Preferences. The version lookups
 * turn every failure into a fallback value. install hands the apk to the system installer through
 * a content URI or a file URI, depending on the platform level.
 */
package com.veldador.sxyx.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Untils.Preferences;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * App-wide helpers: this install's device id, the version code and name, installing a downloaded
 * apk, whether a service of the app is running and whether a text holds Chinese characters.
 */
public class AppUtil {

    /**
     * A random UUID made on first use and kept in Preferences.
     */
    public static synchronized String getUUID() {
        // synchronized, so two first calls cannot each create and save a different UUID. An empty
        // stored value counts as missing, just like null.
        String uuid = Preferences.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preferences.saveUUID(uuid);
        }
        return uuid;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode() {
        try {
            Context context = AppApplication.getContext();
            // Any exception, including one from a null context, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The version name, or "" when the package info cannot be read.
     */
    public static String getVersionName() {
        try {
            Context context = AppApplication.getContext();
            // versionName is returned as it is, which is null when the manifest declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the system installer for the apk at apkPath (through the app's file provider from
     * Android 7 on).
     */
    public static void install(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7, a file URI handed to another app throws FileUriExposedException, so
            // a content URI is used. The authority must match a provider declared as the package
            // name plus .fileprovider, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // Grants the installer read access to this one URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Whether the service with this class name is running.
     */
    public static boolean isServiceAlice(String serviceClassName) {
        ActivityManager am = (ActivityManager) AppApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 this returns only the caller's own services, which is all this check
        // needs.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            // Compares the fully qualified class name, e.g.
            // com.veldador.sxyx.service.InitApplicationService, not the simple name.
            if (TextUtils.equals(service.service.getClassName(), serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the text holds a Chinese character (CJK unified ideographs).
     */
    public static boolean containChinese(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            // Looks at one UTF-16 unit at a time, so ideographs outside the basic plane arrive as
            // surrogates and are not counted. Example: "abc中" gives true and "abc" gives false.
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) return true;
        }
        return false;
    }
}
