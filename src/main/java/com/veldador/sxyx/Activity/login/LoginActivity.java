package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The main app's login: account and password against WebAPI.LOGIN. A user who logs in has the
 * account, password and user info saved, the login event posted and MainActivity opened.
 * start(ctx, true) comes from tabs and buttons; with false the screen was opened because the
 * session is no longer valid.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_login_username;
    private EditText et_login_password;
    private View bt_username_clear;
    private View bt_pwd_clear;

    public static void start(Context ctx, boolean showBack) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("showBack", showBack);
        if (!(ctx instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Forgets the saved login and user, and opens the login screen over a fresh task. */
    public static void logout(Context ctx) {
        Preferences.savePasswd("");
        Preferences.saveQQopenid("");
        Preferences.saveWechatOpenid("");
        Preferences.saveString("userinfo", "");
        Preferences.saveString("userinfotoken", "");
        UserInfoCache.getInstance().setUserInfo(null);
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        et_login_username = $(R.id.et_login_username);
        et_login_password = $(R.id.et_login_password);
        bt_username_clear = $(R.id.bt_username_clear);
        bt_pwd_clear = $(R.id.bt_pwd_clear);
        et_login_username.setText(Preferences.getUserAccount());
        $(R.id.bt_login).setOnClickListener(this);
        bt_username_clear.setOnClickListener(this);
        bt_pwd_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_username_clear:
                et_login_username.setText("");
                break;
            case R.id.bt_pwd_clear:
                et_login_password.setText("");
                break;
            case R.id.bt_login:
                String account = et_login_username.getText().toString().trim();
                String passwd = et_login_password.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast(this, getString(R.string.login_input_account));
                    return;
                }
                if (TextUtils.isEmpty(passwd)) {
                    ToastUtil.showToast(this, getString(R.string.login_input_password));
                    return;
                }
                login(account, passwd);
                break;
        }
    }

    private void login(final String account, final String passwd) {
        loading(true);
        HttpManager.post()
                .url(WebAPI.LOGIN)
                .addParams("username", account)
                .addParams("password", HttpManager.md5(passwd))
                .execute(new HttpManager.ResponseCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        loading(false);
                        if (response.data == null) return;
                        Preferences.saveUserAccount(account);
                        Preferences.savePasswd(passwd);
                        Preferences.saveString("userinfotoken", response.data.userCenterToken);
                        Preferences.saveString("userinfo", new Gson().toJson(response.data, LoginResponse.UserInfo.class));
                        UserInfoCache.getInstance().setUserInfo(response.data);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.net_error);
                    }
                });
    }

    @Override
    protected boolean needEventBus() {
        return false;
    }

    @Override
    public void success(Object... objects) {
    }

    @Override
    public void error(Object... objects) {
    }
}
