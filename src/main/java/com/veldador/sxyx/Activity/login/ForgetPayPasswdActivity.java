/*
 * Lets a signed-in user confirm a phone number by SMS code before setting a new payment password.
 * The number is filled in from UserInfoCache, and a text watcher enables the get-code button only
 * while the field is not empty. Tapping the button checks the number and opens DigitCheckDialog;
 * its message to the handler supplies the image-check answer and key, and sendVerCode then posts
 * them with the phone and area code and runs a 60-second countdown. Next posts the phone and code
 * to SUBMIT_VERCODE; on success this screen closes and ChangePasswordActivity opens. The timer is
 * shared by both requests and cancelled in onDestroy.
 */
package com.veldador.sxyx.Activity.login;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DigitCheckDialog;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.regex.Pattern;

//找回支付密码页面
public class ForgetPayPasswdActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_next,bt_huoqu_regcode;
    /**
     * Request code for the area picker; onActivityResult only reads results carrying this value.
     */
    public static final int REQUESTCODE_PHONECODE = 2333;


    private TextView tv_phone_code;
    private EditText et_phone_number,et_reg_code;
    /**
     * The mainland number check in onClick applies only while this is "+86"; the picker result
     * replaces it.
     */
    private String area_code = "+86",area_name;
    /**
     * Built on the first send and reused after that. A null value tells the submit callbacks that
     * no code was requested from this screen.
     */
    private CountDownTimer timer;
    /**
     * Entry 0 is posted as imgcode and entry 1 as imgkey; the handler fills it before sendVerCode
     * reads it.
     */
    ArrayList<String> edAndKey;//图形验证码返回的array


    /**
     * Starts this screen with no extras, because the phone number comes from the user cache.
     */
    public static void start(Activity context){
        Intent intent=new Intent(context,ForgetPayPasswdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_forget_pay_passwd;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(getString(R.string.forget_payment_password));
        bt_huoqu_regcode = (Button) $(R.id.bt_huoqu_regcode);
        et_phone_number = (EditText) $(R.id.et_phone_number);
        et_reg_code = (EditText) $(R.id.et_reg_code);
        tv_phone_code = (TextView) $(R.id.tv_phone_code);
        bt_next = (Button) $(R.id.bt_next);

        bt_huoqu_regcode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        // Caps the code at four characters. Next only checks that the field is not empty, so fewer
        // characters are still sent.
        et_reg_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the get-code button disabled while the field is empty, so the empty-number
                // toast in onClick is seldom reached from it.
                if(TextUtils.isEmpty(editable)){
                    bt_huoqu_regcode.setEnabled(false);
                }else{
                    bt_huoqu_regcode.setEnabled(true);
                }
            }
        });

        // Needs cached user info to be present. Setting the text fires afterTextChanged, so the
        // button starts enabled exactly when the cached number is non-empty.
        et_phone_number.setText(UserInfoCache.getInstance().getUserInfo().userphone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_huoqu_regcode:
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast(getString(R.string.please_input_phone));
                    return;
                }
                // A +86 number needs eleven digits: a listed three-digit mobile prefix, then eight
                // more. Spaces and outer blanks are dropped only for this check.
                if ("+86".equals(area_code) && !Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_phone_number.getText().toString().trim().replace(" ", ""))) {
                    ToastUtil.showToast(getString(R.string.phone_format_invalid));
                    return;
                }
                //弹图形验证码
                DigitCheckDialog dialog = new DigitCheckDialog(this, et_phone_number.getText().toString(), handler);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                break;
            case R.id.bt_next:
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast(getString(R.string.please_input_phone));
                    return;
                }
                // This check matches the field text exactly as typed, without trimming or removing
                // spaces. For example, "138 1234 5678" passes the get-code check but is rejected
                // here.
                if ("+86".equals(area_code) && !Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_phone_number.getText())) {
                    ToastUtil.showToast(getString(R.string.phone_format_invalid));
                    return;
                }
                if (TextUtils.isEmpty(et_reg_code.getText())) {
                    ToastUtil.showToast(getString(R.string.please_input_vercode));
                    return;
                }
                submit(et_reg_code.getText().toString());
                break;
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_phone_code:
                // The picked area comes back through onActivityResult.
                SelectPhoneCodeActivity.start(this, REQUESTCODE_PHONECODE);
                break;
        }
    }

    /**
     * Requests the SMS code with the stored image-check answer and key. The handler is its only
     * caller, so edAndKey is already set.
     */
    private void sendVerCode() {
        loading(true);
        // Sixty seconds in one-second ticks. An existing timer is cancelled, so it cannot tick on
        // during this request.
        if (timer == null) {
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows whole seconds left; for example, 9,800 ms gives "9S".
                    bt_huoqu_regcode.setText((millisUntilFinished / 1000) + "S");
                }

                @Override
                public void onFinish() {
                    bt_huoqu_regcode.setText(R.string.resend);
                    bt_huoqu_regcode.setEnabled(true);
                }
            };
        } else {
            timer.cancel();
        }
        HttpManager.post().url(WebAPI.GETBACKSMSVERIFICATION)//发送验证码
                .addParams("imgcode", edAndKey.get(0))
                .addParams("imgkey", edAndKey.get(1))
                .addParams("phone", et_phone_number.getText().toString())
                .addParams("cityCode", area_code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        loading(false);
                        // An error reply starts the same countdown and disabled state as success,
                        // with the server's message shown, so a resend waits 60 seconds either
                        // way.
                        bt_huoqu_regcode.setText("60S");
                        if (timer != null) {
                            timer.start();
                        }
                        bt_huoqu_regcode.setEnabled(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onFail() {
                        // A failed call stops the countdown and lets the user retry at once.
                        loading(false);
                        if (timer != null) {
                            timer.cancel();
                        }
                        bt_huoqu_regcode.setText(R.string.resend);
                        bt_huoqu_regcode.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        loading(false);
                        ToastUtil.showToast(getString(R.string.vercode_send_success));
                        bt_huoqu_regcode.setText("60S");
                        if (timer != null) {
                            timer.start();
                        }
                        // It stays disabled until onFinish re-enables it.
                        bt_huoqu_regcode.setEnabled(false);
                    }
                });
    }

    /**
     * Posts the phone and typed code for a server check; the area code is not part of this
     * request.
     */
    private void submit(String resetCode) {
        loading(true);
        // The timer is null if no code was sent from this screen. Cancelling leaves the button
        // disabled with its last label unless the check fails.
        if(timer!=null){
            timer.cancel();
        }
        HttpManager.post().url(WebAPI.SUBMIT_VERCODE)
                .addParams("phone", et_phone_number.getText().toString())
                .addParams("code", resetCode)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        loading(false);
                        // The button is restored only when a code was requested here; otherwise
                        // its state is left as the text watcher set it.
                        if (timer != null) {
                            bt_huoqu_regcode.setText(R.string.resend);
                            bt_huoqu_regcode.setEnabled(true);
                        }
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        if (timer != null) {
                            bt_huoqu_regcode.setText(R.string.resend);
                            bt_huoqu_regcode.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        loading(false);
                        // This screen closes before ChangePasswordActivity opens, so going back
                        // from there does not return here. The value 1 is passed through as given.
                        finish();
                        ChangePasswordActivity.start(ForgetPayPasswdActivity.this, 1);
                    }
                });
    }

    /**
     * Bound to the main looper, so sendVerCode runs on the UI thread. It ignores messages whose
     * what is not 1 or whose obj is null.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_PHONECODE) {
                area_name = data.getStringExtra("area_name");
                area_code = data.getStringExtra("area_code");
                // Unlike the label on the login-password screen, only the area code is shown here,
                // though the name is also stored.
                tv_phone_code.setText(area_code);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so ticks cannot reach the button after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * BaseActivity requires these; the replies are handled in the HttpManager callbacks instead.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
