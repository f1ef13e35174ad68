/*
 * One eager instance holds an application context set by init, and every string toast goes through
 * show. When called from any other thread, show reposts itself to the main looper; it falls back
 * to AppApplication.getInstance() when init has not run. Resource-id calls resolve the string
 * first and then take the same path. The static calls that take a Context show at once on the
 * caller's thread, with the caller's context.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veldador.sxyx.AppApplication;

/**
 * Short toasts, through the static calls or the instance that the Application initialises. A call
 * from another thread (an OkHttp callback) shows its toast on the main thread.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context context;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the one passed in, so the singleton holds on
        // to no activity.
        this.context = context.getApplicationContext();
    }

    public void show(final String message) {
        // Looper.myLooper() is null on a thread without a looper; that too differs from the main
        // looper, so such calls are reposted as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        Context c = context != null ? context : AppApplication.getInstance();
        // With no context or a null message nothing is shown and nothing is reported.
        if (c != null && message != null) Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }

    public void show(int resId) {
        showToast(resId);
    }

    public void showNetError() {
        show("网络连接不可用");
    }

    public static void showToast(String message) {
        INSTANCE.show(message);
    }

    public static void showToast(int resId) {
        Context c = INSTANCE.context != null ? INSTANCE.context : AppApplication.getInstance();
        if (c != null) INSTANCE.show(c.getString(resId));
    }

    public static void showToast(Context context, String message) {
        if (context != null && message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String message) {
        showToast(context, message);
    }
}
