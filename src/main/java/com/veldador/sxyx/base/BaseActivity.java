/*
 * Base for the app's activities. Before creation it wraps the base context through LanguageHelper.
 * In onCreate it sets the subclass layout, optionally makes the status bar transparent, caches the
 * decor view and registers with EventBus, then hands off to init. Subclasses supply getLayout and
 * init, and can switch features off through needStatusBarTransparent and needEventBus. Runtime
 * permissions go through EasyPermissions with this activity as the callback target, and one lazily
 * created loading dialog serves the activity and any BaseFragment it hosts.
 */
package com.veldador.sxyx.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.dialog.DialogHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

        protected View mDecorView;
        protected Context mContext;

        @Override
        protected void attachBaseContext(Context newBase) {
                // If wrapping throws, the stack trace is printed and the unwrapped context is
                // attached instead, so startup continues with the original context.
                try {
                        newBase = LanguageHelper.getInstance().wrapContext(newBase);
                } catch (Exception e) {
                        e.printStackTrace();
                }
                super.attachBaseContext(newBase);
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                mContext = this;
                // The layout is set before the decor view is read and before init runs, so $()
                // lookups made from init find the inflated views.
                setContentView(getLayout());
                if (needStatusBarTransparent()) {
                        StatusBarUtil.setColor(this, Color.TRANSPARENT);
                }
                mDecorView = getWindow().getDecorView();
                // EventBus rejects a registered object with no @Subscribe method, and the empty
                // onEvent below always provides one. needEventBus must give the same answer here
                // and in onDestroy so register and unregister stay paired.
                if (needEventBus()) {
                        EventBus.getDefault().register(this);
                }
                init(savedInstanceState);
        }

        @Override
        protected void onSaveInstanceState(@NonNull Bundle outState) {
                super.onSaveInstanceState(outState);
                // Wipes everything super just saved, including view and fragment state, so a
                // recreated activity restores none of it; it gets back only what a subclass puts
                // in after this call.
                outState.clear();
        }

        protected boolean needStatusBarTransparent() {
                return true;
        }

        @Override
        protected void onDestroy() {
                if (needEventBus()) EventBus.getDefault().unregister(this);
                super.onDestroy();
        }

        protected boolean needEventBus() {
                return true;
        }

        protected abstract int getLayout();

        protected abstract void init(@Nullable Bundle savedInstanceState);

        /**
         * Empty receiver delivered on the main thread; subclasses override it to react to
         * EventCenter posts.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventCenter eventCenter) {
        }

        /**
         * Looks up by id in the decor view cached in onCreate, so calling it before that
         * assignment fails on a null field. The result is cast to whatever view type the caller
         * assigns it to.
         */
        protected final <T extends View> T $(int id) {
                return mDecorView.findViewById(id);
        }

        /**
         * Uses the storage-permission tip as the rationale text, whatever permissions are
         * requested.
         */
        public void requestPermission(int requestCode, String... permissions) {
                requestPermission(getString(R.string.request_storage_permission_tip), requestCode, permissions);
        }

        public void requestPermission(String rationale, int requestCode, String... permissions) {
                EasyPermissions.requestPermissions(this, rationale, requestCode, permissions);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Hand the result to EasyPermissions so the granted/denied callbacks are invoked
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        }

        /**
         * Logs every denial. When at least one permission was denied with "don't ask again", it
         * shows AppSettingsDialog, which leads the user to the app's system settings page; a
         * failure to show it is only printed.
         */
        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                Log.e(getClass().getSimpleName(), "onPermissionsDenied() " + requestCode + " " + perms);
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                        try {
                                new AppSettingsDialog.Builder(this).build().show();
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        /**
         * One dialog per activity. It is created on the first loading(true) call, reused
         * afterward, and null until then.
         */
        private Dialog loading;

        /**
         * Showing runs on the calling thread. Dismissing is posted to the main looper when called
         * off it, and the posted dismiss catches and prints any exception. Returns the cached
         * dialog, or null if it was never shown.
         */
        public Dialog loading(boolean show) {
                if (show) {
                        if (loading == null) {
                                loading = DialogHelper.showLoading(this);
                        }
                        loading.show();
                } else if (loading != null) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                                loading.dismiss();
                        } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                                try {
                                                        loading.dismiss();
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }
                                        }
                                });
                        }
                }
                return loading;
        }

        @Override
        protected void onPause() {
                super.onPause();
                // Hides the loading dialog each time the activity pauses, so it does not stay up
                // over a screen that has left the foreground.
                loading(false);
        }

        /**
         * True for null or zero length; text made only of whitespace counts as non-empty.
         */
        public static boolean isEmpty(CharSequence str) {
                if (str == null || str.length() == 0) {
                        return true;
                }
                return false;
        }

        /**
         * Starts SplashActivity with an "exit" extra in a new task and clears this task's
         * activities. It then finishes this activity and ends the process with System.exit(0), so
         * nothing after the call runs in this process.
         */
        public static void restart(Activity activity) {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("exit", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                System.exit(0);
        }
}
