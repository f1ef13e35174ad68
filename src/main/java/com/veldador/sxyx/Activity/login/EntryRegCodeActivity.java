/*
 * Verification-code screen shared by two sign-up paths: plain phone registration, and a
 * third-party login whose account still needs a phone. Whether an openid extra is present decides
 * the path everywhere: it picks the SMS endpoint in getVerCode and the check endpoint in submit. A
 * 60-second countdown started in initViews gates the resend control, and a completed code is
 * submitted at once. A code accepted with status 200 leads to SetPasswdActivity or BindActivity.
 * Status 205 logs the user straight in and restarts the app at MainActivity.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Bean.AuthLoginResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.SecurityCodeView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EntryRegCodeActivity extends BaseActivity {
    private TextView tv_minu_number, phone_number, tv_text;
    private RelativeLayout rl_arr_back;
    private SecurityCodeView scv_edittext;

    /**
     * Filled from the Intent in initViews. openid stays null when the two-argument start was used,
     * which marks the phone-only path.
     */
    private String phone, openid, platform, headimage, area_code,unionId;

    /**
     * Phone-only entry point. It leaves out the third-party extras, so openid reads back as null.
     */
    public static void start(Context context, String phone,String area_code) {
        Intent starter = new Intent(context, EntryRegCodeActivity.class);
        starter.putExtra("phone", phone);
        starter.putExtra("area_code", area_code);
        context.startActivity(starter);
    }

    public static void start(Context context, String phone, String openid, String platform, String headimage,String area_code,String unionId) {
        Intent starter = new Intent(context, EntryRegCodeActivity.class);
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
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),
                true);
        return R.layout.activity_entry_reg_code;
    }

    @Override
    protected void initViews() {
        tv_minu_number = (TextView) $(R.id.tv_minu_number);
        rl_arr_back = (RelativeLayout) $(R.id.rl_arr_back);
        phone_number = (TextView) $(R.id.phone_number);
        tv_text = (TextView) $(R.id.tv_text);
        scv_edittext = (SecurityCodeView) $(R.id.scv_edittext);
        platform = getIntent().getStringExtra("platform");
        headimage = getIntent().getStringExtra("headimage");
        openid = getIntent().getStringExtra("openid");
        phone = getIntent().getStringExtra("phone");
        area_code = getIntent().getStringExtra("area_code");
        unionId = getIntent().getStringExtra("unionId");
        // A missing area code falls back to +86, the same default BindActivity uses.
        if (area_code==null){
            area_code = "+86";
        }
        // Shows the number split 3-4-4, so 12345678901 appears as 123 4567 8901. A number shorter
        // than 11 characters throws inside substring; the exception is printed and the tip keeps
        // its layout text.
        try {
            if(!StringUtil.isEmpty(phone)){
                phone_number.setText(getResources().getString(R.string.send_verify_code_tip) + " "
                        +phone.substring(0, 3)+" "+phone.substring(3,7)+" "+
                        phone.substring(7,11));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        tv_text.setEnabled(false);

        // Submission starts as soon as the widget reports the code complete; there is no separate
        // confirm button.
        scv_edittext.setInputCompleteListener(new SecurityCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                submit(scv_edittext.getEditContent());
            }

            @Override
            public void deleteContent(boolean isDelete) {

            }
        });

        rl_arr_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the countdown label asks for a fresh code and shows the extra tip text.
        // getVerCode cancels the running countdown first.
        tv_minu_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_text.setVisibility(View.VISIBLE);
                getVerCode();

            }
        });

        // Counts down 60 seconds in one-second ticks. The label shows whole seconds, truncated, so
        // 42 700 ms remaining reads 42S.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_minu_number.setText((millisUntilFinished / 1000) + "S");
            }

            // When the countdown ends, the label becomes the resend prompt, the extra tip hides
            // and the label can be tapped again.
            @Override
            public void onFinish() {
                tv_minu_number.setText(R.string.resend);
                tv_text.setVisibility(View.GONE);
                tv_minu_number.setEnabled(true);
                loading(false);
            }
        };

        tv_minu_number.setText("60S");
        timer.start();
    }

    private void getVerCode() {
        loading(true);
        // Stops the countdown so it cannot finish and re-enable resend while this request is in
        // flight.
        timer.cancel();
        String url;
        if (openid == null) {
            url = WebAPI.GET_VERCODE;
        } else {
            url = WebAPI.SENTSMS_NEW;
        }

        HttpManager.post().url(url).addParams("phone", phone)
                .addParams("phoneCode", area_code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        // A transport failure offers resend at once instead of restarting the
                        // wait.
                        loading(false);
                        if (timer != null) timer.cancel();
                        tv_minu_number.setText(R.string.resend);
                        tv_text.setVisibility(View.GONE);
                        tv_minu_number.setEnabled(true);

                    }

                    // A server-side error shows the message and still restarts the full 60-second
                    // countdown, the same as a success.
                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                        tv_minu_number.setText("60S");
                        tv_minu_number.setEnabled(false);
                        if (timer != null) timer.start();
                    }

                    @Override
                    public void onSuccess(String data) {
                        loading(false);
                        ToastUtil.showToast(getString(R.string.vercode_send_success));
                        tv_minu_number.setText("60S");
                        tv_minu_number.setEnabled(false);
                        if (timer != null) timer.start();
                    }
                });
    }

    private void submit(String code) {
        loading(true);
        // The request is built here and sent on the shared OkHttp client directly, so the raw JSON
        // body can be read and its code field branched on below.
        Request request;
        if (openid == null) {
            String url = WebAPI.SUBMIT_VERCODE;
            request = HttpManager.post().url(url).addParams("phone", phone)
                    .addParams("code", code)
                    .addParams("phoneCode", area_code)
                    .build();
        } else {
            // The third-party check also sends the app version name and a fixed client type of
            // Android.
            String url =  WebAPI.AUTH_SUBMIT_VERCODE;
            request = HttpManager.post().url(url).addParams("phone", phone)
                    .addParams("phoneCode", area_code)
                    .addParams("code", code)
                    .addParams("openid", openid)
                    .addParams("platform", platform)
                    .addParams("version",AppUtil.getVersionName())
                    .addParams("client_type","Android")
                    .build();
            Log.e("phone",phone);
            Log.e("phoneCode",area_code);
            Log.e("openid",openid);
            Log.e("platform", platform);

        }
        // OkHttp delivers enqueue callbacks on its own worker thread, not on the main thread.
        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loading(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loading(false);
                try {
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // 200 means the code was accepted and no account exists yet. The phone-only
                    // path goes on to set a password, and the third-party path goes to
                    // BindActivity with all extras passed along; this screen stays open in both
                    // cases.
                    if (code == 200) {
                        if (openid == null) {
                            SetPasswdActivity.start(EntryRegCodeActivity.this, phone,area_code);
                        } else {
                            BindActivity.start(EntryRegCodeActivity.this, phone, openid, platform, headimage,area_code,unionId);
                        }

                    }else if (code==205){
                        // 205 means the phone already belongs to an account. The same body is
                        // parsed again as AuthLoginResponse, and its loginMess becomes the
                        // logged-in user.
                        AuthLoginResponse.AuthLoginInfo authLoginInfo = HttpManager.getInstance().gson.fromJson(body,AuthLoginResponse.class).data;
                        // A platform of "0" stores the openid through saveWechatOpenid; any other
                        // value, including null, stores it through saveQQopenid.
                        if ("0".equals(platform))
                            Preferences.saveWechatOpenid(openid);
                        else
                            Preferences.saveQQopenid(openid);
                        // The user info is kept twice, as JSON in Preferences and in the in-memory
                        // cache, and its rongyunToken is saved as the token.
                        Preferences.saveString("userinfo", new Gson().toJson(authLoginInfo.loginMess, LoginResponse.UserInfo.class));
                        UserInfoCache.getInstance().setUserInfo(authLoginInfo.loginMess);
                        Preferences.saveToken(authLoginInfo.loginMess.rongyunToken);
                        ToastUtil.showToast(getString(R.string.bind_success));
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));
                        Intent intent = new Intent(EntryRegCodeActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // Back from MainActivity does not return to the login flow.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        // Any other code shows the server's msg text and leaves the code widget as
                        // it is.
                        ToastUtil.showToast(jsonObject.optString("msg"));
                    }

                } catch (Exception e) {
                    // A body that is not JSON, or a 205 reply without the expected fields, ends
                    // here with no message to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a token from GETRONGYUNTOKEN, stores it, then finishes the same way as the 205
     * branch: it posts the login event and starts MainActivity in a cleared task.
     */
    private void getRongCloudToken() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETRONGYUNTOKEN)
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
                    public void onSuccess(LoginResponse.RongCloudTokenResponse result) {
                        loading(false);
                        Preferences.saveToken(result.data.rongyunToken);
                        ToastUtil.showToast(getString(R.string.bind_success));
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_LOGIN));
                        Intent intent = new Intent(EntryRegCodeActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Created in initViews and shared by the countdown label and both request callbacks. Those
     * callbacks check for null because onDestroy clears it.
     */
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed screen, and
        // clearing the field keeps later request callbacks from restarting it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Left empty; every request on this screen reports through its own callback.
     */
    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }
}
