/*
 * Runs the forgotten-payment-password screen: the user confirms a phone number, gets an SMS code,
 * and submits it before moving on to set a new password. A tap on the get-code button opens
 * DigitCheckDialog with the shared handler. When that handler gets message 1, it stores the two
 * picture-check values and calls sendVerCode. sendVerCode posts the SMS request and runs a
 * 60-second countdown on the same button. submit posts the code and, on success, opens
 * ChangePasswordActivity. The area code picked in SelectPhoneCodeActivity comes back through
 * onActivityResult and decides whether the phone pattern check applies.
 */
package com.veldador.sxyx.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.login.ChangePasswordActivity;
import com.veldador.sxyx.Activity.login.SelectPhoneCodeActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DigitCheckDialog;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ForgetPayPasswdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the area-code picker, matched in onActivityResult to tell its result apart.
     */
    public static final int REQUESTCODE_PHONECODE = 2333;

    private Button bt_huoqu_regcode;
    private Button bt_next;
    private EditText et_phone_number,et_reg_code;
    private TextView tv_phone_code;
    private String area_code = "+86";
    private String area_name;
    private CountDownTimer timer;
    /**
     * Filled only by the handler: index 0 is sent as imgcode and index 1 as imgkey, so sendVerCode
     * needs both entries present.
     */
    ArrayList<String> edAndKey;
    /**
     * Bound to the main looper so work it triggers can touch views. Only a message with what 1 and
     * a non-null obj starts an SMS request; anything else is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null) {
                    edAndKey = (ArrayList<String>) msg.obj;
                    sendVerCode();
                }
            }
        }
    };

    public static void start(Activity context) {
        Intent intent = new Intent(context, ForgetPayPasswdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_forget_pay_passwd;
    }

    @Override
    public void success(Object... object) {

    }

    @Override
    public void error(Object... error) {

    }

    @Override
    protected void initViews() {
        ((TextView)$(R.id.tv_title)).setText("忘记支付密码");
        bt_huoqu_regcode = (Button) $(R.id.bt_huoqu_regcode);
        et_phone_number = (EditText) $(R.id.et_phone_number);
        et_reg_code = (EditText) $(R.id.et_reg_code);
        tv_phone_code = (TextView) $(R.id.tv_phone_code);
        bt_next = (Button) $(R.id.bt_next);

        bt_huoqu_regcode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        // Limits the code field to four characters.
        et_reg_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button is enabled only while the phone field has text; clearing the
                // field disables it.
                if (!TextUtils.isEmpty(s)){
                    bt_huoqu_regcode.setEnabled(true);
                }else {
                    bt_huoqu_regcode.setEnabled(false);
                }
            }
        });
        // The prefill runs after the watcher is attached, so a cached phone number enables the
        // button at once, while an empty cached number leaves it disabled.
        et_phone_number.setText(UserInfoCache.getInstance().getUserInfo().userphone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_phone_code:
                SelectPhoneCodeActivity.start(this, REQUESTCODE_PHONECODE);
                break;
            case R.id.bt_huoqu_regcode:
                // The pattern check runs only when the area code is +86; for any other area code,
                // any non-empty text passes. Spaces are removed before matching, so a number typed
                // in groups still matches.
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                } else if ("+86".equals(area_code) && !Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_phone_number.getText().toString().trim().replace(" ", ""))) {
                    ToastUtil.showToast("手机号格式不正确,请重新输入!");
                    return;
                } else {
                    // No SMS is sent here. The dialog gets the phone number and the handler, and
                    // the request only goes out once the handler receives message 1.
                    DigitCheckDialog d = new DigitCheckDialog(this,et_phone_number.getText().toString(), handler);
                    Window win = d.getWindow();
                    win.setGravity(Gravity.CENTER);
                    d.show();
                }
                break;
            case R.id.bt_next:
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }else if ("+86".equals(area_code) && !Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_phone_number.getText())) {
                    ToastUtil.showToast("手机号格式不正确,请重新输入!");
                    return;
                } else if (TextUtils.isEmpty(et_reg_code.getText())) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }else {
                    submit(et_reg_code.getText().toString());
                }
                break;
        }
    }

    /**
     * The timer is built once and reused. If it already exists it is cancelled first, so a new
     * reply restarts the countdown from 60 seconds instead of layering a second run.
     */
    private void sendVerCode(){
        if (timer==null){
            timer = new CountDownTimer(60000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Called about once a second. For example, 42700 ms left gives 42700/1000
                        // = 42 and shows "42S".
                        bt_huoqu_regcode.setText(millisUntilFinished/1000+"S");
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the button shows the resend label and accepts
                        // taps again.
                        bt_huoqu_regcode.setText("重新发送");
                        bt_huoqu_regcode.setEnabled(true);
                    }
            };
        }else {
            timer.cancel();
        }
        HttpManager.post()
                .url(WebAPI.GETBACKSMSVERIFICATION)
                .addParams("imgcode",edAndKey.get(0))
                .addParams("imgkey",edAndKey.get(1))
                .addParams("phone",et_phone_number.getText().toString())
                .addParams("cityCode",area_code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        // On a network failure, the button goes straight back to its resend state
                        // and any countdown is stopped.
                        ForgetPayPasswdActivity.this.bt_huoqu_regcode.setText("重新发送");
                        ForgetPayPasswdActivity.this.bt_huoqu_regcode.setEnabled(true);
                        if (timer!=null){
                            timer.cancel();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // A server error still starts the countdown and disables the button, just
                        // as success does, and then shows the server's message.
                        bt_huoqu_regcode.setText("60S");
                        if (timer!=null){
                            timer.start();
                        }
                        bt_huoqu_regcode.setEnabled(false);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtil.showToast("验证码已成功发送");
                        // The label is set to 60S right away so the button reads correctly before
                        // the first tick arrives.
                        bt_huoqu_regcode.setText("60S");
                        if (timer!=null){
                            timer.start();
                        }
                        bt_huoqu_regcode.setEnabled(false);
                    }
                });
    }

    private void submit(String code){
        // Stops the resend countdown once a code is submitted and makes resending available again.
        if (timer!=null){
            timer.cancel();
            bt_huoqu_regcode.setText("重新发送");
            bt_huoqu_regcode.setEnabled(true);
        }
        // Posts the phone number and code. On success this screen closes and
        // ChangePasswordActivity opens with 1. Server errors are shown as a toast, and a failure
        // does nothing.
        HttpManager.post()
                .url(WebAPI.SUBMIT_VERCODE)
                .addParams("phone",et_phone_number.getText().toString())
                .addParams("code",code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>(){

                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        finish();
                        ChangePasswordActivity.start(ForgetPayPasswdActivity.this,1);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is applied. The picked area code replaces the +86 default, is shown on
        // screen, is sent as cityCode, and turns the phone pattern check off unless it is +86.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_PHONECODE:
                    area_name = data.getStringExtra("area_name");
                    area_code = data.getStringExtra("area_code");
                    tv_phone_code.setText(area_code);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling and clearing the timer stops ticks from writing to the button of a destroyed
        // screen.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }
}
