/*
 * Answers whether one permission is granted, and starts the system request when it is not and the
 * context is an activity.
 */
package jiguang.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Whether a permission is granted; when not, it is asked for (from an activity) and false is
 * returned, so the caller tries again after the answer.
 */
public class PermissionUtils {

    public static boolean checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            // The answer arrives in the activity's onRequestPermissionsResult with request code
            // 100. From a context that is not an activity nothing is asked, and false is still
            // returned.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 100);
        }
        return false;
    }
}
