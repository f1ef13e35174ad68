/*
 * Routes on at once without waiting on the splash layout: to MainActivity when
 * AppApplication.isLogin() holds, otherwise to LoginActivity. It then finishes, so it leaves no
 * entry on the back stack.
 */
package com.veldador.sxyx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;

/**
 * The launcher, also the restart target (extra "exit" after a language change or from a chat
 * opened by a notification): opens MainActivity when a login is saved, else LoginActivity.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean needEventBus() {
        return false;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        Intent intent = new Intent(this, AppApplication.isLogin() ? MainActivity.class : LoginActivity.class);
        if (getIntent().getBooleanExtra("exit", false)) {
            // With "exit" the target starts a fresh task and every older screen is cleared, so a
            // restart leaves nothing stale behind. Without "exit" the target is simply stacked on
            // the current task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }
}
