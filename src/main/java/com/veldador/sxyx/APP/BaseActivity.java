/*
 * Gives androidx screens a shared lifecycle. attachBaseContext wraps the context in the chosen
 * language. onCreate then sets the layout, keeps the decor view, injects mActivityPresent through
 * Dagger and registers with EventBus, and only after that calls initViews, so a subclass's
 * initViews can rely on views, the presenter and events. onDestroy unregisters from EventBus and
 * dismisses any loading dialog before the activity goes.
 */
package com.veldador.sxyx.APP;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.dagger.component.DaggerCommonActivityComponent;
import com.veldador.sxyx.dagger.moudle.CommonActivityModule;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.MainActivityPresent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the androidx screens: each supplies getLayoutId() and initViews(), and hears its
 * presenter's results through success/error (BaseView). It gets the chosen language, the injected
 * presenter, EventBus registration unless needEventBus() says no, $() lookups and a shared loading
 * dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /**
     * Public because the member injector assigns it directly from outside the class. It stays null
     * until onCreate's inject call.
     */
    @Inject
    public MainActivityPresent mActivityPresent;
    /** The window's decor view, set once the content view is (the shop screens animate over it). */
    protected View mDecorView;
    private Dialog loading;

    @Override
    protected void attachBaseContext(Context newBase) {
        // If wrapping fails, the error is printed and the unwrapped context is used, so the screen
        // still opens in the default language.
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
        // The layout is set first so that the $() lookups in initViews find their views.
        setContentView(getLayoutId());
        mDecorView = getWindow().getDecorView();
        DaggerCommonActivityComponent.builder()
                .commonActivityModule(new CommonActivityModule(this))
                .build().inject(this);
        // needEventBus() is read again in onDestroy, so a subclass must return the same value both
        // times for registration and unregistration to pair up.
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (needEventBus()) EventBus.getDefault().unregister(this);
        if (loading != null) loading.dismiss();
        super.onDestroy();
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected boolean needEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter eventCenter) {
    }

    /**
     * The result is cast to whatever type the caller assigns it to. A wrong type throws
     * ClassCastException at the call, and an id that is not in the layout gives null.
     */
    protected final <T extends View> T $(int id) {
        return findViewById(id);
    }

    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /** Splits the answer to requestPermission into the granted and the denied permissions. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Walks permissions and grantResults side by side. For example, CAMERA granted and STORAGE
        // denied calls each hook once with a one-item list. An interrupted request arrives with
        // empty arrays and calls neither hook.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) onPermissionsGranted(requestCode, granted);
        if (!denied.isEmpty()) onPermissionsDenied(requestCode, denied);
    }

    /**
     * Both hooks are empty by default, so a subclass overrides only the one it needs.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /** Shows (creating it once) or hides the loading dialog; hiding works from any thread. */
    public Dialog loading(boolean show) {
        if (show) {
            // The dialog is created on the first show and then reused. The show is skipped while
            // the screen is finishing, so no dialog window is opened over a closing activity.
            if (loading == null) {
                loading = DialogHelper.showLoading(this);
            }
            if (!isFinishing()) loading.show();
        } else if (loading != null) {
            // Because the dismiss is posted, it runs after the current main-thread task. Calling
            // loading(false) and then loading(true) in one go therefore ends with the dialog
            // hidden.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loading.dismiss();
                }
            });
        }
        // Returns null when a hide is asked for before any show.
        return loading;
    }

    /**
     * Checks length only, so null and "" count as empty while " " does not.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
