/*
 * Final step of signing up through a third-party account. It receives the phone number, openid,
 * platform, avatar, area code and union id from the caller. The user picks a username, a password
 * and an optional invite code, and all of it is registered in one request. The confirm button runs
 * check, which validates the inputs and only then calls bind. On success the returned data goes to
 * SetNicknameActivity and this screen closes.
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

public class BindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from the launching Intent in initViews; area_code is not kept as a field but is read
     * again from the Intent in bind.
     */
    private String phone, openid, platform, headimage,unionId;
    private EditText et_user_name, et_password, et_invite_code;


    /**
     * Stores every argument as a string extra under its own key. initViews and bind read them back
     * by the same keys, so renaming a key means changing both sides.
     */
    public static void start(Context context, String phone, String openid, String platform, String headimage,String area_code,String unionId) {
        Intent starter = new Intent(context, BindActivity.class);
        starter.putExtra("phone", phone);
        starter.putExtra("openid", openid);
        starter.putExtra("platform", platform);
        starter.putExtra("headimage", headimage);
        starter.putExtra("area_code", area_code);
        starter.putExtra("unionId", unionId);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        // Setting a white status bar with dark icons happens here as a side effect of supplying
        // the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),
                true);
        return R.layout.activity_bind;
    }

    @Override
    protected void initViews() {
        phone = getIntent().getStringExtra("phone");
        openid = getIntent().getStringExtra("openid");
        platform = getIntent().getStringExtra("platform");
        headimage = getIntent().getStringExtra("headimage");
        unionId = getIntent().getStringExtra("unionId");
        et_user_name = (EditText) $(R.id.et_user_name);
        et_password = (EditText) $(R.id.et_password);
        et_invite_code = (EditText) $(R.id.et_invite_code);

        // Both fields accept at most 20 characters. TextView applies input filters to setText as
        // well, so the prefilled username below is also cut to 20 characters.
        et_user_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Suggests a username made of the prefix KH followed by the phone number; the user can
        // edit it before confirming.
        et_user_name.setText("KH"+phone);

        $(R.id.rl_arr_back).setOnClickListener(this);
        $(R.id.bt_confirm).setOnClickListener(this);
        $(R.id.tv_Agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_arr_back:
                finish();
                break;
            case R.id.bt_confirm:
                check();
                break;
            case R.id.tv_Agreement:
                AgreementActivity.start(this);
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure with a toast: username present,
     * password present, password at least six characters. Only a passing form reaches bind.
     */
    private void check(){
        if (TextUtils.isEmpty(et_user_name.getText())){
            ToastUtil.showToast(getString(R.string.username_empty_tip));
            return;
        }

        if (TextUtils.isEmpty(et_password.getText())){
            ToastUtil.showToast(getString(R.string.passwd_empty_tip));
            return;
        }

        if (et_password.getText().length()<6){
            ToastUtil.showToast("密码至少6位");
            return;
        }

        bind();
    }

    private void bind(){
        loading(true);
        // When the Intent carries no area code, the request uses +86.
        String area_code = getIntent().getStringExtra("area_code");
        if (area_code==null){
            area_code = "+86";
        }
        // The password is sent as the MD5 hash of the trimmed text. The invite code is always
        // sent, as an empty string when the field is blank.
        HttpManager.post().url(WebAPI.AUTH_REG).addParams("username", et_user_name.getText().toString().trim())
                .addParams("password", HttpManager.md5(et_password.getText().toString().trim()))
                .addParams("phone", phone)
                .addParams("openid", openid)
                .addParams("platform", platform)
                .addParams("icon", headimage)
                .addParams("user_phone_code", area_code)
                .addParams("invite_code", et_invite_code.getText().toString().trim())
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int code, String message) {
                        // Shows the server's message and leaves the form filled, so the user can
                        // correct it and confirm again.
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        loading(false);
                        // The response data string is passed to the nickname screen along with
                        // openid and platform. Finishing removes this screen from the back stack.
                        SetNicknameActivity.start(BindActivity.this,data, openid, platform);
                        finish();
                    }

                    @Override
                    public void onFail() {
                        // A transport failure only hides the progress indicator and shows no
                        // message.
                        loading(false);
                    }
                });
    }

    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }
}
