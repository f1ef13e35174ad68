/*
 * Signs the user in with an account name and password. ButterKnife.bind in initViews fills the
 * view fields and sets up the login click, after which stored credentials are prefilled and the
 * clear buttons follow the text. A login tap in onViewClicked checks both fields and the network.
 * login then posts the account and the MD5 of the password, and loginSuccess stores the
 * credentials, token and user info in Preferences and UserInfoCache before closing the screen.
 */
package com.veldador.sxyx.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.Const;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.MessageEvent;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.NetUtil;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class huahuaLoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    /**
     * These fields are package-private so the generated ViewBinder in the same package can assign
     * them.
     */
    Button login;
    EditText et_login_username;
    EditText et_login_password;
    ImageView bt_pwd_clear;
    ImageView bt_username_clear;
    String username;
    String str_phone;//手机号
    private String token;
    private int time = 30;
    String Openid = "";

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Must run before any field below is used, since the binder is what assigns them.
        ButterKnife.bind(this);

        // These are the values loginSuccess saved, so the password is prefilled as it was typed,
        // not hashed.
        String str_username = Preferences.getUserAccount();
        String str_password = Preferences.getPasswd();

        if (!TextUtils.isEmpty(str_username))
            et_login_username.setText(str_username);
        if (!TextUtils.isEmpty(str_password))
            et_login_password.setText(str_password);

        // The prefill above runs before this watcher exists, so it does not change the clear
        // button; that button's starting visibility comes from the layout.
        et_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of whitespace counts as empty and hides the clear button.
                if (TextUtils.isEmpty(et_login_username.getText().toString().trim())) {
                    bt_username_clear.setVisibility(View.GONE);
                } else {
                    bt_username_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        bt_username_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the username watcher, which then hides this button.
                et_login_username.setText("");
                et_login_username.requestFocus();

            }
        });

        bt_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_login_password.setText("");
                et_login_password.requestFocus();

            }
        });

        et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(et_login_password.getText().toString().trim())) {
                    bt_pwd_clear.setVisibility(View.GONE);
                } else {
                    bt_pwd_clear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void request_permission() {
        // Runtime permission requests exist only from API 23 (M) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS}, 1);
        }
    }

    private boolean has_permission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            // checkSelfPermission returns -1 (PERMISSION_DENIED) when a permission is refused, so
            // both permissions checked here must be granted for true.
            return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != -1 && checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, and neither outcome triggers any action.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // Stored in a field as well as passed on; trimming keeps surrounding spaces from
                // ever being sent.
                username = et_login_username.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.showToast(this, "请输入账号！");
                    return;
                }
                String password = et_login_password.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(this, "请输入密码！");
                    return;
                }
                // Without a connection no request is attempted, and a toast explains why.
                if (NetUtil.netState(this)) {
                    login(username, password);
                } else {
                    ToastUtil.showToast(this, "网络连接不可用");
                }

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
                    public void onFail() {
                        loading(false);
                        // Sets the login button enabled and returns focus to the password so the
                        // user can retry.
                        login.setEnabled(true);
                        et_login_password.requestFocus();
                    }

                    @Override
                    public void onError(String s) {
                        loading(false);
                        login.setEnabled(true);
                        ToastUtil.showToast(s);
                        et_login_password.requestFocus();
                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        loading(false);
                        // Both the account and the unhashed password are passed on so they can be
                        // saved for the next prefill.
                        loginSuccess(response, account, passwd);
                    }
                });
    }

    private void loginSuccess(LoginResponse response, String account, String passwd) {
        // A response without data leaves the user on this screen with no message.
        if (response.data == null) {
        } else {
            Preferences.saveUserAccount(account);
            Preferences.savePasswd(passwd);
            // The token and the JSON form of the user info are stored in Preferences, apart from
            // the in-memory cache set next.
            Preferences.saveString("userinfotoken", response.data.userCenterToken);
            Preferences.saveString("userinfo", new Gson().toJson(response.data, LoginResponse.UserInfo.class));
            UserInfoCache.getInstance().setUserInfo(response.data);
            // When this screen is the only one in its task, the main screen is started first so
            // the app still has something to show after finish.
            if (isTaskRoot()) {
                startActivity(new Intent(this, GoodsMainActivity.class));
            }
            Const.loginState(true);
            ToastUtil.showToast("登录成功！");
            finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void event(MessageEvent eventCenter) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void success(Object... obj) {
        // obj[0] must be an Integer, and an empty array throws ArrayIndexOutOfBoundsException;
        // both branches then do nothing.
        int t = (Integer) obj[0];
        if (t != 0) {
        } else {
        }
    }

    @Override
    public void error(Object... obj) {

    }
}
