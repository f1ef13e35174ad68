/*
 * Starts sign-in or sign-up by phone: it checks the number, runs an image check through
 * DigitCheckDialog, then requests an SMS code. Values from a third-party sign-in (openid,
 * platform, head image, unionId) arrive as extras and are passed on to EntryRegCodeActivity, where
 * the code is entered. The handler stores the image-check answer and key, then calls getVerCode.
 * getVerCode picks the endpoint by whether openid is present and opens the next screen on success.
 * There is no countdown, so each tap runs the image check again.
 */
package com.veldador.sxyx.Activity.login;

import android.content.Context;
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

//登录获取验证码，新用户注册页面
public class GetVerCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUESTCODE_PHONECODE = 2333;

    private EditText et_phone_number;
    private TextView tv_phone_code;
    ArrayList<String> edAndKey;//图形验证码返回的array

    /**
     * Filled from the launch intent in initViews; any of them may be null when the extra was not
     * passed.
     */
    private String  openid,platform,headimage,unionId,area_name;

    /**
     * "+86" enables the mainland number check; SelectPhoneCodeActivity's result replaces it.
     */
    private String area_code = "+86";

    public static void start(Context context, String openid, String platform, String headimage,String unionId){
        Intent intent=new Intent(context,GetVerCodeActivity.class);
        intent.putExtra("openid", openid);
        intent.putExtra("platform", platform);
        intent.putExtra("headimage", headimage);
        intent.putExtra("unionId", unionId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_get_vercode;
    }

    @Override
    protected void initViews() {
        openid = this.getIntent().getStringExtra("openid");
        platform = this.getIntent().getStringExtra("platform");
        headimage = this.getIntent().getStringExtra("headimage");
        unionId = this.getIntent().getStringExtra("unionId");
        et_phone_number = (EditText) $(R.id.et_phone_number);
        tv_phone_code = (TextView) $(R.id.tv_phone_code);
        $(R.id.rl_arr_back).setOnClickListener(this);
        $(R.id.bt_get_code).setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        // The number field takes at most 11 characters whatever area code is chosen.
        et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_arr_back://返回
                onBackPressed();
                break;
            case R.id.bt_get_code:
                if (TextUtils.isEmpty(et_phone_number.getText())) {
                    ToastUtil.showToast(getString(R.string.please_input_phone));
                    return;
                }
                // The number must be "1", then a listed two-digit group, then eight digits, 11 in
                // all. For example, "13812345678" passes, and "14612345678" fails because only 45
                // and 47 follow 4. The text is matched as typed, without trimming.
                if ("+86".equals(area_code) && !Pattern.matches("^1((3[0-9]|4[57]|5[0-35-9]|7[0678]|8[0-9]|99)\\d{8}$)", et_phone_number.getText())) {
                    ToastUtil.showToast(getString(R.string.phone_format_invalid));
                    return;
                }
                //弹图形验证码
                DigitCheckDialog dialog = new DigitCheckDialog(this, et_phone_number.getText().toString(), handler);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                break;
            case R.id.tv_phone_code:
                SelectPhoneCodeActivity.start(this, REQUESTCODE_PHONECODE);
                break;
        }
    }

    private void getVerCode() {
        loading(true);
        // An empty or null openid selects SENTSMS; a third-party sign-in that passed an openid
        // uses SENTSMS_NEW. The area code goes under the name phoneCode here.
        HttpManager.post().url(TextUtils.isEmpty(openid) ? WebAPI.SENTSMS : WebAPI.SENTSMS_NEW)//发送验证码
                .addParams("imgcode", edAndKey.get(0))
                .addParams("imgkey", edAndKey.get(1))
                .addParams("phone", et_phone_number.getText().toString())
                .addParams("phoneCode", area_code)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loading(false);
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        loading(false);
                        ToastUtil.showToast(getString(R.string.vercode_send_success));
                        // Everything needed to finish sign-in or sign-up goes on to the code-entry
                        // screen. This screen stays open underneath.
                        EntryRegCodeActivity.start(GetVerCodeActivity.this,et_phone_number.getText().toString(),openid,platform,headimage,area_code,unionId);
                    }
                });
    }

    /**
     * Bound to the main looper, so getVerCode updates the UI on its thread. It acts only when what
     * is 1, treating obj as the answer-and-key list.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                edAndKey = (ArrayList<String>) msg.obj;
                getVerCode();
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
                // The label shows the area name, six spaces, then the code.
                tv_phone_code.setText(area_name+"      "+area_code);
            }
        }
    }

    /**
     * BaseActivity requires these; results here come through the HttpManager callbacks, so both
     * stay empty.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
