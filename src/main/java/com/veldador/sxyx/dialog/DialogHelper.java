/*
 * Builds and immediately shows AlertDialogs and a loading dialog. The short show overloads fill in
 * defaults and forward to one of two full overloads: one takes text, the other takes string
 * resource ids. Both full overloads wire the confirm and cancel buttons to the optional callback
 * and return the dialog already on screen.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.veldador.sxyx.R;

public final class DialogHelper {

    public interface DialogHelperCallback {
        void onConfirm();

        void onCancel();
    }

    public static AlertDialog show(Context context, String message, String confirm) {
        // No title and no callback, so the cancel text is passed as null as well.
        return show(context, null, message, confirm, null, null);
    }

    public static AlertDialog show(Context context, String message, String confirm, String cancel, DialogHelperCallback callback) {
        return show(context, null, message, confirm, cancel, callback);
    }

    public static AlertDialog show(Context context, int message, int confirm, int cancelId, DialogHelperCallback callback) {
        // Passes an empty string as the title, where the text overloads pass null.
        return show(context, "", message, confirm, cancelId, callback);
    }

    public static AlertDialog show(Context context, String title, String message, String confirm, String cancel, final DialogHelperCallback callback) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, callback == null ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(cancel, callback == null ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();

        return alertDialog;
    }

    /**
     * Same wiring as the text overload, but the message and button labels are resource ids and the
     * built dialog is returned directly.
     */
    public static AlertDialog show(Context context, String title, int message, int confirm, int cancel, final DialogHelperCallback callback){
        return new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, callback == null ? null : new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(cancel, callback == null ? null : new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
    /**
     * Returns a dialog that is already showing a started frame animation; the caller must keep it
     * in order to dismiss it later.
     */
    public static Dialog showLoading(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.loading);
        dialog.setContentView(R.layout.loading);
        dialog.setCanceledOnTouchOutside(false);
        // A dim amount of zero leaves the activity behind the spinner undimmed.
        dialog.getWindow().getAttributes().dimAmount = 0.0f;
        // The iv_loading view in the loading layout must have an AnimationDrawable background, or
        // this cast throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) ((ImageView) dialog.getWindow().findViewById(R.id.iv_loading)).getBackground();
        drawable.start();
        dialog.show();
        return dialog;
    }
}
