/*
 * Runtime permission helpers for an Activity. The HAS_* methods and has_permission test whether a
 * fixed set of permissions is granted. The REQUEST_* methods test first and, if anything is
 * missing, show an explanatory dialog whose confirm button fires the system request.
 * request_permission asks for the full set with no dialog. Every request uses request code 100, so
 * results all arrive in onRequestPermissionsResult with 100 and must be told apart by the
 * permission arrays. Below API 23 permissions are granted at install, so checks return true and
 * requests do nothing.
 */
package com.veldador.sxyx.Untils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

public class PermissionsUntils {
    public static void request_permission(final Activity activity) {
        // Activity.requestPermissions exists only from API 23, so this version gate keeps older
        // devices from reaching it.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            // All seven permissions go into one system prompt. The result arrives asynchronously,
            // so the method returns before the user answers.
            activity.requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    100);
        }
    }

    public static boolean has_permission(Activity activity){
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            // checkSelfPermission returns -1 for denied and 0 for granted, so != -1 means granted.
            // All seven must pass, and the && chain stops at the first denied one.
            return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.CAMERA) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != -1 &&
                    activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != -1;
        }
        return true;
    }

    //请求存储权限
    public static boolean REQUEST_EXTERNAL_STORAGE_PERMISSION(final Activity activity) {
        // false means only that the dialog was shown. The caller learns the outcome later in
        // onRequestPermissionsResult, not from this return value.
        if (!HAS_EXTERNAL_STORAGE_PERMISSION(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("你需要存储权限！才能保存和读取本地文件")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        // TargetApi only quiets the lint warning for requestPermissions. The
                        // runtime version check below is still what guards old devices.
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int currentApiVersion = Build.VERSION.SDK_INT;
                            if (currentApiVersion >= 23) {
                                activity.requestPermissions(new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        100);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return false;
        }

        return true;
    }

    //检查存储权限
    public static boolean HAS_EXTERNAL_STORAGE_PERMISSION(Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            // Only the two storage permissions are checked. The camera and location permissions in
            // request_permission play no part here.
            return (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != -1) &&
                    (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1);
        }
        return true;
    }

    //请求存储和相机权限
    public static boolean REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(final Activity activity) {
        // Same flow as the storage request, but the storage and camera permissions are tested and
        // requested together.
        if (!HAS_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("你需要申请相机和存储权限才能选择照片和拍照")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int currentApiVersion = Build.VERSION.SDK_INT;
                            if (currentApiVersion >= 23) {
                                activity.requestPermissions(new String[]{
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA
                                        },
                                        100);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return false;
        }

        return true;
    }

    //检查存储和相机权限
    public static boolean HAS_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            // Storage read, storage write and camera must all be granted for true.
            return(activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != -1) &&
                    (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1) &&
                    (activity.checkSelfPermission(Manifest.permission.CAMERA) != -1);
        }
        return true;
    }

    //请求相机权限
    public static boolean REQUEST_CAMERA_PERMISSION(final Activity activity) {
        // Shows the camera dialog when the camera permission is missing and returns false. It
        // returns true at once when the permission is already granted.
        if (!HAS_CAMERA_PERMISSION(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("你需要申请相机权限进行拍照")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int currentApiVersion = Build.VERSION.SDK_INT;
                            if (currentApiVersion >= 23) {
                                activity.requestPermissions(new String[]{
                                                Manifest.permission.CAMERA
                                        },
                                        100);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return false;
        }

        return true;
    }

    //检查相机权限
    public static boolean HAS_CAMERA_PERMISSION(Activity activity) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= 23) {
            // Checks the single camera permission with the same -1 test used for denial elsewhere.
            return(activity.checkSelfPermission(Manifest.permission.CAMERA) != -1) ;
        }
        return true;
    }


}
