/*
 * Leads four sign-in routes to the same end, loggedIn, which stores the token and the user as
 * JSON, fills UserInfoCache and replaces the task with MainActivity. Each network call goes
 * through an HttpManager callback, and every outcome first hides the loading indicator that the
 * request turned on. The WeChat and QQ route hands control to LoginHelper. Its result comes back
 * through onActivityResult and then AuthCallback.onComplete, which asks the server whether the
 * openid belongs to an account. logout blanks what loggedIn and the login calls saved, except the
 * account name.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Bean.AuthLoginResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.share.LoginHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The main app's login: account and password against WebAPI.LOGIN, or phone and SMS code against
 * WebAPI.VERCODE_LOGIN, or WeChat/QQ through LoginHelper (an openid no account holds yet goes on to
 * GetVerCodeActivity to bind a phone). A user who logs in has the account, password (for a code
 * login the SMS code) and user info saved, the login event posted and MainActivity opened. It also
 * leads to registration and to resetting a forgotten password.
 * start(ctx, true) comes from tabs and buttons; with false the screen was opened because the
 * session is no longer valid.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_login_username;
    private EditText et_login_password;
    private View bt_username_clear;
    private View bt_pwd_clear;
    private EditText et_login_phone;
    private EditText et_login_code;

    /**
     * showBack is only put into the extras here. A context that is not an Activity cannot start an
     * activity without FLAG_ACTIVITY_NEW_TASK, hence the check.
     */
    public static void start(Context ctx, boolean showBack) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("showBack", showBack);
        if (!(ctx instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Forgets the saved login and user, and opens the login screen over a fresh task. */
    public static void logout(Context ctx) {
        // Blanks the password, both openids, the user JSON and the token, but not the saved
        // account, which initViews puts back into the username field.
        Preferences.savePasswd("");
        Preferences.saveQQopenid("");
        Preferences.saveWechatOpenid("");
        Preferences.saveString("userinfo", "");
        Preferences.saveString("userinfotoken", "");
        UserInfoCache.getInstance().setUserInfo(null);
        Intent intent = new Intent(ctx, LoginActivity.class);
        // Clearing the task removes every screen of the session, MainActivity included, so back
        // from the login screen leaves the app.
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
        // Prefills the last account saved on success: the username from login, or the phone number
        // from codeLogin.
        et_login_username.setText(Preferences.getUserAccount());
        $(R.id.bt_login).setOnClickListener(this);
        bt_username_clear.setOnClickListener(this);
        bt_pwd_clear.setOnClickListener(this);
        et_login_phone = $(R.id.et_login_phone);
        et_login_code = $(R.id.et_login_code);
        $(R.id.bt_get_login_code).setOnClickListener(this);
        $(R.id.bt_code_login).setOnClickListener(this);
        $(R.id.tv_wechat_login).setOnClickListener(this);
        $(R.id.tv_qq_login).setOnClickListener(this);
        $(R.id.tv_register).setOnClickListener(this);
        $(R.id.tv_forget_passwd).setOnClickListener(this);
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
                // Both fields are trimmed, so input made only of spaces counts as empty and stops
                // with a toast.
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
            case R.id.bt_get_login_code:
                // The check runs on the raw text, so a phone made only of spaces passes here and
                // is sent trimmed to an empty string.
                if (TextUtils.isEmpty(et_login_phone.getText())) {
                    ToastUtil.showToast(R.string.please_input_phone);
                    return;
                }
                getLoginCode(et_login_phone.getText().toString().trim());
                break;
            case R.id.bt_code_login:
                String phone = et_login_phone.getText().toString().trim();
                String code = et_login_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(R.string.please_input_phone);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(R.string.please_input_vercode);
                    return;
                }
                codeLogin(phone, code);
                break;
            case R.id.tv_wechat_login:
                // "0" and "1" are the platform values that AUTHORIZE_LOGIN receives and that
                // decide which openid gets saved.
                LoginHelper.getInstance().login(this, LoginHelper.AuthType.WECHAT, new AuthCallback("0"));
                break;
            case R.id.tv_qq_login:
                LoginHelper.getInstance().login(this, LoginHelper.AuthType.QQ, new AuthCallback("1"));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegsterActivity.class));
                break;
            case R.id.tv_forget_passwd:
                startActivity(new Intent(this, ForgetPasswdActivity.class));
                break;
        }
    }

    /** Sends the SMS code for logging in to the phone of an existing account. */
    private void getLoginCode(String phone) {
        // Every one of the three callbacks turns the indicator off again before it shows its
        // toast.
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETLOGINVERIFYCODE)
                .addParams("phone", phone)
                .addParams("phoneCode", "+86")
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String data) {
                        loading(false);
                        ToastUtil.showToast(R.string.vercode_send_success);
                    }

                    @Override
                    public void onError(int code, String message) {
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

    private void codeLogin(final String phone, String code) {
        loading(true);
        HttpManager.post()
                .url(WebAPI.VERCODE_LOGIN)
                .addParams("phone", phone)
                .addParams("code", code)
                .execute(new HttpManager.ResponseCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        loading(false);
                        // An answer without data hides the indicator and leaves the screen as it
                        // is, with no message.
                        if (response.data == null) return;
                        Preferences.saveUserAccount(phone);
                        // The SMS code is stored in the password slot, and logout later blanks it.
                        Preferences.savePasswd(code);
                        loggedIn(response.data);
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

    /**
     * Hears the WeChat ("0") or QQ ("1") sign-in: an openid some account holds logs that account in
     * (WebAPI.AUTHORIZE_LOGIN); any other goes on to bind a phone number.
     */
    private class AuthCallback implements LoginHelper.AuthCallback {
        /**
         * Fixed per button and used both in the request and to pick which openid to save.
         */
        private final String platform;

        AuthCallback(String platform) {
            this.platform = platform;
        }

        @Override
        public void onComplete(final LoginHelper.AuthInfo info) {
            // The indicator starts only now, because the third-party sign-in runs before this
            // callback is reached.
            loading(true);
            HttpManager.post().url(WebAPI.AUTHORIZE_LOGIN).addParams("openid", info.openid).addParams("platform", platform)
                    .execute(new HttpManager.SimpleResponseCallback<AuthLoginResponse>() {
                        @Override
                        public void onSuccess(AuthLoginResponse response) {
                            loading(false);
                            // All three conditions must hold. Anything else, including an answer
                            // with no data, goes on to phone binding with the openid, platform,
                            // avatar and unionId.
                            if (response.data != null && response.data.related && response.data.loginMess != null) {
                                if ("0".equals(platform)) {
                                    // Only the openid of the platform used is saved; the other one
                                    // keeps whatever value it had.
                                    Preferences.saveWechatOpenid(info.openid);
                                } else {
                                    Preferences.saveQQopenid(info.openid);
                                }
                                loggedIn(response.data.loginMess);
                            } else {
                                GetVerCodeActivity.start(LoginActivity.this, info.openid, platform, info.headimage, info.unionId);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            loading(false);
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            // A network failure here shows the login-failed text rather than the
                            // network error that the other requests show.
                            ToastUtil.showToast(R.string.login_fail);
                        }
                    });
        }

        @Override
        public void onError(String msg) {
            // No indicator was started before this point, so there is nothing to hide.
            ToastUtil.showToast(msg);
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to LoginHelper after the base class has handled it, which is how
        // the third-party sign-in started in onClick reports back.
        LoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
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
                        loggedIn(response.data);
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

    /** Keeps the user who logged in, posts the login event and opens MainActivity. */
    private void loggedIn(LoginResponse.UserInfo user) {
        // The token is stored apart from the JSON of the whole user; logout blanks both keys.
        Preferences.saveString("userinfotoken", user.userCenterToken);
        // The explicit class keeps Gson serializing the user as LoginResponse.UserInfo.
        Preferences.saveString("userinfo", new Gson().toJson(user, LoginResponse.UserInfo.class));
        UserInfoCache.getInstance().setUserInfo(user);
        // Posted before MainActivity starts, so only subscribers that are already registered
        // receive it.
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // The new task drops this screen and everything under it, and finish ends this instance
        // too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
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
