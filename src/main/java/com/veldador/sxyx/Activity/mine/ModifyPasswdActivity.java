/*
 * Changes the password. check validates the input, and submit sends both fields, each MD5-hashed
 * by HttpManager, together with the cached userCenterToken to CHANGEPASSWORD. On success it shows
 * a toast and calls LoginActivity.logout.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

/**
 * 修改密码
 */
public class ModifyPasswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_passwd, et_passwd_confirm;

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPasswdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_modify_passwd;
    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) $(R.id.tv_title);
        tv_title.setText(R.string.modify_passwd);
        et_passwd = (EditText) $(R.id.et_passwd);
        et_passwd_confirm = (EditText) $(R.id.et_passwd_confirm);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.bt_ok).setOnClickListener(this);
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
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.bt_ok:
                check();
                break;
        }
    }

    /**
     * Only the confirm field, which is sent as the new password, is validated. It must be
     * non-empty and at least 6 characters long, so a 5-character entry shows passwd_limit_tip and
     * stops. The first field is sent without any check.
     */
    private void check() {
        if (this.isEmpty(et_passwd_confirm.getText())) {
            ToastUtil.showToast(R.string.input_passwd_tip);
            return;
        } else if (et_passwd_confirm.getText().length() < 6) {
            ToastUtil.showToast(R.string.passwd_limit_tip);
            return;
        }
        submit();
    }

    private void submit() {
        loading(true);
        // et_passwd is hashed into "password" and et_passwd_confirm into "newpassword". The raw
        // text is not trimmed before hashing.
        HttpManager.post()
                .url(WebAPI.CHANGEPASSWORD)
                .addParams("newpassword", HttpManager.md5(et_passwd_confirm.getText().toString()))
                .addParams("password", HttpManager.md5(et_passwd.getText().toString()))
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String data) {
                        loading(false);
                        ToastUtil.showToast(data);
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        loading(false);
                        ToastUtil.showToast(R.string.modify_success);
                        // Runs only after the server accepts the change.
                        LoginActivity.logout(ModifyPasswdActivity.this);
                    }
                });
    }
}
