/*
 * Collects a phone number and dialing area for sign-up, checks the number, then opens a
 * DigitCheckDialog for an image check code before it requests an SMS verification code. The dialog
 * reports back through the main-thread handler, and that handler message starts getVerCode. A
 * successful request opens EntryRegCodeActivity with the number and the area code. The area
 * defaults to +86 and changes when SelectPhoneCodeActivity returns a result.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.dialog.DigitCheckDialog;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class RegsterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_number;
    private TextView tv_phone_code;

    private String area_name = "中国";   // 默认的
    /**
     * Read by the format check in onClick and sent as phoneCode by getVerCode, so a changed area
     * affects both the check and the request.
     */
    private String area_code = "+86";   // 默认的

    public static final int REQUESTCODE_PHONECODE = 2333;

    /**
     * Set only from a handler message. getVerCode sends index 0 as imgcode and index 1 as imgkey,
     * so the list needs at least two entries.
     */
    ArrayList<String> edAndKey;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_regster;
    }

    @Override
    protected void initViews() {

        tv_phone_code = (TextView) $(R.id.tv_phone_code);
        et_phone_number = (EditText) $(R.id.et_phone_number);
        tv_phone_code.setOnClickListener(this);
        $(R.id.rl_arr_back).setOnClickListener(this);

        $(R.id.layout_login).setOnClickListener(this);
        $(R.id.bt_get_code).setOnClickListener(this);

        // Caps input at 11 characters, the length the +86 pattern needs; other areas get the same
        // cap.
        et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_arr_back:
                onBackPressed();
                break;
            case R.id.bt_get_code:
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast(R.string.please_input_phone);
                    return;
                }

                // The pattern applies only to +86, so any other area code passes unchecked. For
                // +86 the number needs a listed three-digit prefix and then eight digits. For
                // example, 13812345678 matches through 13[0-9] and 12345678, while 12012345678
                // fails.
                boolean isMobileNO = !"+86".equals(area_code) || Pattern.matches("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$", et_phone_number.getText());
                if (!isMobileNO) {
                    ToastUtil.showToast(R.string.phone_format_invalid);
                    return;
                }

                // The dialog gets the typed number and this activity's handler, which is where the
                // image code comes back.
                DigitCheckDialog digitCheckDialog = new DigitCheckDialog(this, et_phone_number.getText().toString(), handler);
                digitCheckDialog.getWindow().setGravity(Gravity.CENTER);
                digitCheckDialog.show();

                break;
            case R.id.layout_login:
                LoginActivity.start(this, true);
                break;

            case R.id.tv_phone_code:
                SelectPhoneCodeActivity.start(this, REQUESTCODE_PHONECODE);
                break;
        }
    }

    /**
     * Bound to the main looper, so getVerCode and its UI calls run on the UI thread whatever
     * thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with any other what value, or with no obj, is ignored and no code is
            // requested.
            if (msg.what == 1 && msg.obj != null) {
                edAndKey = (ArrayList<String>) msg.obj;
                getVerCode();
            }
        }
    };

    /**
     * The loading indicator is cleared on every outcome, but only success shows a toast and moves
     * on. On failure or error the user stays here with no message.
     */
    private void getVerCode() {
        loading(true);
        HttpManager.post().url(WebAPI.GET_VERCODE).addParams("imgcode", edAndKey.get(0)).addParams("imgkey", edAndKey.get(1)).addParams("phone", et_phone_number.getText().toString()).addParams("phoneCode", area_code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String code) {
                        loading(false);
                        ToastUtil.showToast(R.string.vercode_send_success);
                        EntryRegCodeActivity.start(RegsterActivity.this, et_phone_number.getText().toString(), area_code);
                    }
                });
    }

    @Override
    public void success(Object... o) {

    }

    @Override
    public void error(Object... o) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply updates the area; a cancelled picker keeps the previous name and
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_PHONECODE:
                    area_name = data.getStringExtra("area_name");
                    area_code = data.getStringExtra("area_code");
                    tv_phone_code.setText(area_name + "      " + area_code);
                    break;
            }
        }
    }
}
