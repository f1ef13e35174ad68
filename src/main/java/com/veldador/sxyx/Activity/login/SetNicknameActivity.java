/*
 * Sets the display name of a newly registered account using the user token from the intent, then
 * finishes sign-up along one of two paths. Without an openid the user is sent to LoginActivity.
 * With an openid and a platform, auth_login signs in through the authorize endpoint, stores the
 * session and opens MainActivity. Both paths clear the screens above the target and finish this
 * one.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Bean.AuthLoginResponse;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

public class SetNicknameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_nickname;

    private String openid;
    private String platform;

    /**
     * Entry that leaves openid and platform unset, so a successful rename leads to LoginActivity.
     */
    public static void start(Context context, String token) {
        Intent intent = new Intent(context, SetNicknameActivity.class);
        intent.putExtra("sxyxUserToken", token);
        context.startActivity(intent);
    }

    /**
     * Entry with an openid; a non-empty openid makes submit follow the rename with auth_login,
     * using this openid and platform.
     */
    public static void start(Context context, String token, String openid, String platform) {
        Intent intent = new Intent(context, SetNicknameActivity.class);
        intent.putExtra("sxyxUserToken", token);
        intent.putExtra("openid", openid);
        intent.putExtra("platform", platform);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setnickname;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.complete_reg);

        // Both are null when the activity was started through the two-argument start.
        openid = getIntent().getStringExtra("openid");
        platform = getIntent().getStringExtra("platform");

        et_nickname = (EditText) $(R.id.et_nickname);
        $(R.id.iv_back).setVisibility(View.GONE);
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
            case R.id.bt_ok:
                check();
                break;
        }
    }

    private void check() {

        // Only emptiness is checked. The name is sent as typed, untrimmed, and its length is not
        // limited here.
        if (TextUtils.isEmpty(et_nickname.getText())) {
            ToastUtil.showToast(R.string.please_input_nickname);
            return;
        }

        submit();
    }

    private void submit() {
        loading(true);
        // The token is read from the intent extra each time submit runs; it is not kept in a
        // field.
        HttpManager.post().url(WebAPI.UPDUSERNAME).addParams("newUserName", et_nickname.getText().toString()).addParams("sxyxUserToken", getIntent().getStringExtra("sxyxUserToken"))
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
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
                        // TextUtils.isEmpty treats both null and an empty openid as absent, so
                        // either case takes the LoginActivity path.
                        if (TextUtils.isEmpty(openid))
                        {
                            ToastUtil.showToast(R.string.reg_success);
                            Intent intent = new Intent(SetNicknameActivity.this, LoginActivity.class);
                            // With CLEAR_TOP, an existing LoginActivity in the task is brought
                            // forward and the screens above it are closed; finish also removes
                            // this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            auth_login();
                        }
                    }
                });
    }


    /**
     * Signs in with only openid and platform, not the token. The login counts only when the reply
     * is marked related and carries loginMess; otherwise reg_fail is shown.
     */
    private void auth_login() {
        loading(true);
        HttpManager.post().url(WebAPI.AUTHORIZE_LOGIN).addParams("openid", openid).addParams("platform", platform)
                .execute(new HttpManager.SimpleResponseCallback<AuthLoginResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.login_fail);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(AuthLoginResponse auth_login_response) {
                        loading(false);
                        // A reply without data only hides the loading indicator and shows no
                        // message.
                        if (auth_login_response.data != null) {
                            AuthLoginResponse.AuthLoginInfo authLoginInfo = auth_login_response.data;
                            if (authLoginInfo.related && authLoginInfo.loginMess != null) {
                                ToastUtil.showToast(R.string.reg_success);
                                // Platform "0" stores the openid with saveWechatOpenid. Any other
                                // value, including null, stores it with saveQQopenid.
                                if ("0".equals(platform)) {
                                    Preferences.saveWechatOpenid(openid);
                                } else {
                                    Preferences.saveQQopenid(openid);
                                }
                                // The session is kept in three places: the userinfo preference as
                                // JSON, the in-memory UserInfoCache and the saved rongyunToken.
                                // EVENT_LOGIN is posted after all three are written, so a
                                // subscriber that reads them sees the new values.
                                Preferences.saveString("userinfo", new Gson().toJson(authLoginInfo.loginMess, LoginResponse.UserInfo.class));
                                UserInfoCache.getInstance().setUserInfo(authLoginInfo.loginMess);
                                Preferences.saveToken(authLoginInfo.loginMess.rongyunToken);
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));

                                Intent intent = new Intent(SetNicknameActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(R.string.reg_fail);
                            }
                        }
                    }
                });
    }

    /**
     * Requests the rongyunToken with no parameters, saves it from data, posts EVENT_LOGIN and
     * opens MainActivity with the same flags auth_login uses.
     */
    private void getRongCloudToken() {
        loading(true);
        HttpManager.post().url(WebAPI.GETRONGYUNTOKEN)
                .execute(new HttpManager.ResponseCallback<LoginResponse.RongCloudTokenResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(LoginResponse.RongCloudTokenResponse rongCloudTokenResponse) {
                        loading(false);
                        Preferences.saveToken(rongCloudTokenResponse.data.rongyunToken);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));
                        Intent intent = new Intent(SetNicknameActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
