/*
 * Final step of phone registration: collects a user name, a password and an optional invite code,
 * checks them, then posts the registration. The phone and area code arrive in the intent. The
 * returned token goes to SetNicknameActivity, and this screen finishes so it is not left on the
 * back stack.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class SetPasswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_user_name;
    private EditText et_password;
    private EditText et_invite_code;
    /**
     * Read once in initViews. It fills the default user name and is sent as the phone parameter.
     */
    private String phone;

    public static void start(Context context, String phone, String area_code) {
        Intent intent = new Intent(context, SetPasswdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("area_code", area_code);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_set_passwd;
    }

    @Override
    protected void initViews() {

        phone = getIntent().getStringExtra("phone");

        et_user_name = (EditText) $(R.id.et_user_name);
        et_password = (EditText) $(R.id.et_password);
        et_invite_code = (EditText) $(R.id.et_invite_code);

        // Both fields are capped at 20 characters; with the check in onClick, a password must be 6
        // to 20 characters long.
        et_user_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Prefill only, and the user may edit it; for example, phone 13812345678 gives
        // KH13812345678, which is 13 characters.
        et_user_name.setText("KH" + phone);


        $(R.id.rl_arr_back).setOnClickListener(this);
        $(R.id.bt_confirm).setOnClickListener(this);
        $(R.id.tv_Agreement).setOnClickListener(this);

    }

    @Override
    public void success(Object... o) {

    }

    @Override
    public void error(Object... o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_arr_back:
                finish();
                break;
            case R.id.bt_confirm:
                // The checks run in order and stop at the first failure, so only one tip shows at
                // a time.
                if (TextUtils.isEmpty(et_user_name.getText())) {
                    ToastUtil.showToast(R.string.username_empty_tip);
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText())) {
                    ToastUtil.showToast(R.string.passwd_empty_tip);
                    return;
                }

                if (et_password.getText().length() < 6) {
                    ToastUtil.showToast(R.string.passwd_limit_tip);
                    return;
                }

                submit();
                break;

            case R.id.tv_Agreement:
                AgreementActivity.start(this);
                break;
        }
    }

    private void submit() {
        loading(true);
        String area_code = getIntent().getStringExtra("area_code");
        // A start without the area extra falls back to +86, the same default the register screen
        // uses.
        if (area_code == null) {
            area_code = "+86";
        }
        // Name, password and invite code are trimmed before sending, and the password goes through
        // HttpManager.md5. An empty invite code is still sent as a parameter.
        HttpManager.post().url(WebAPI.REG).addParams("username", et_user_name.getText().toString().trim())
                .addParams("phone", phone).addParams("user_phone_code", area_code)
                .addParams("password", HttpManager.md5(et_password.getText().toString().trim())).addParams("invite_code", et_invite_code.getText().toString().trim())
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(String token) {
                        loading(false);
                        SetNicknameActivity.start(SetPasswdActivity.this, token);
                        finish();
                    }
                });
    }
}
