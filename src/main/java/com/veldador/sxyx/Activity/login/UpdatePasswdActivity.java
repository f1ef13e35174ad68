/*
 * Sets a new password for the phone number in the intent and returns to the login screen on
 * success. The only local check is that the field is not empty. update sends the phone and the md5
 * of the password, shows server errors as toasts and, on success, clears back to LoginActivity.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class UpdatePasswdActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read by onClick for the empty check and by update for the value to hash.
     */
    EditText et_new_pwd;

    public static void start(Context context, String phone, String area_code) {
        Intent intent = new Intent(context, UpdatePasswdActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("area_code", area_code);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_update_passwd;
    }

    @Override
    protected void initViews() {
        et_new_pwd = (EditText) $(R.id.et_new_pwd);

        $(R.id.rl_arr_back).setOnClickListener(this);
        $(R.id.bt_finish).setOnClickListener(this);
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
            case R.id.bt_finish:

                // No minimum length is enforced here, unlike the 6-character minimum in
                // SetPasswdActivity; any non-empty text is sent.
                if (TextUtils.isEmpty(et_new_pwd.getText())) {
                    ToastUtil.showToast(R.string.input_passwd_tip);
                    return;
                }

                update();

                break;
        }
    }

    public void update() {
        loading(true);
        // The phone is read from the intent when the request is built. The password is not trimmed
        // before hashing, so surrounding spaces become part of it.
        HttpManager.post().url(WebAPI.GETBACKPASSWORD).addParams("phone", getIntent().getStringExtra("phone"))
                .addParams("password", HttpManager.md5(et_new_pwd.getText().toString()))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        // A transport failure only hides the loading indicator, leaving the user
                        // on this screen to try again.
                        loading(false);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        loading(false);
                        ToastUtil.showToast(R.string.modify_success);
                        Intent intent = new Intent(UpdatePasswdActivity.this, LoginActivity.class);
                        // CLEAR_TOP closes the screens above an existing LoginActivity, so the
                        // reset screens cannot be reached again with back.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
