/*
 * Starts the system camera with an output file chosen in advance, waits for the result and reports
 * once to the static mCallBack. The file path is saved in the instance state, so a screen rebuilt
 * while the camera was open still knows where to look. report() clears the callback before calling
 * it, so the callback fires at most once each time it is set.
 */
package jiguang.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import jiguang.chat.utils.ChatConfigs;
import jiguang.chat.view.input.IUIKitCallBack;

/**
 * Takes one photo with the device's camera app ("camera_type" 257: a still photo) and hands its
 * file path to mCallBack, which the caller sets before starting this screen.
 */
public class CameraActivity extends Activity {

    /**
     * Set by the caller before starting this screen; report() takes it and clears it.
     */
    public static IUIKitCallBack mCallBack;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt screen only restores the path: the camera is already running, and its result
        // still arrives in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("photo") != null) {
            photo = new File(savedInstanceState.getString("photo"));
            return;
        }
        // The current time in milliseconds gives each photo file its own name.
        photo = new File(ChatConfigs.IMAGE_BASE_DIR, "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // With no camera app to take the intent, the error is reported at once instead of starting
        // the camera.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            report(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo", photo.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a success code and an existing file are needed, since the camera may return OK
        // without having written the file.
        report(resultCode == RESULT_OK && photo.exists());
    }

    private void report(boolean taken) {
        // Reading and clearing the field first means a second report cannot reach the same
        // callback.
        IUIKitCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            if (taken) {
                callBack.onSuccess(photo.getAbsolutePath());
            } else {
                callBack.onError("CameraActivity", 0, "no photo");
            }
        }
        finish();
    }
}
