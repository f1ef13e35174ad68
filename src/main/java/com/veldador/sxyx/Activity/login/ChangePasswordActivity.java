/*
 * Screen for setting, changing or resetting the payment password, with the mode chosen by the
 * integer given to start. initViews picks the title and the two prompts for that mode. It also
 * wires two password widgets whose completion listeners keep the password and repassword fields up
 * to date. Confirm runs check, which validates those fields and sends either a set-or-change
 * request or a reset request, each carrying the cached user-center token. A successful reply
 * closes the screen; an error shows the server's message.
 */
package com.veldador.sxyx.Activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.SixPasswordEditext;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private int type = 0;//现增加：0 修改：2 忘记密码：1

    private String password, repassword;
    private SixPasswordEditext ed_password, ed_repassword;

    /**
     * The type extra selects the mode read in initViews. Values other than 0, 1 and 2 leave the
     * title and prompts blank and end up on the reset path in check.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_change_password;
    }

    @Override
    protected void initViews() {
        type = getIntent().getIntExtra("type", 0);
        String title = "";
        String text, text1;
        // In mode 2 the first box asks for the original password and the second box for the new
        // one. Modes 0 and 1 ask for the same new password twice.
        switch (type) {
            case 1:
                title = getString(R.string.forget_payment_password);
                text = getString(R.string.enter_six_password);
                text1 = getString(R.string.sure_payment_password);

                break;
            case 2:
                title = getString(R.string.change_payment_password);
                text = getString(R.string.enter_original_password);
                text1 = getString(R.string.sure_new_password);
                break;
            case 0:
                title = getString(R.string.payment_password);
                text = getString(R.string.enter_six_password);
                text1 = getString(R.string.sure_payment_password);
                break;
            default:
                text = "";
                text1 = "";
                break;
        }

        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_tip = (TextView) $(R.id.tv_tip);
        TextView tv_tip2 = (TextView) $(R.id.tv_tip2);
        tv_title.setText(title);
        tv_tip.setText(text);
        tv_tip2.setText(text1);

        ed_password = (SixPasswordEditext) $(R.id.ed_password);
        ed_repassword = (SixPasswordEditext) $(R.id.ed_repassword);

        // password holds the first box's content only after the widget reports input complete. Any
        // deletion sets it to the empty string, so a partly edited box counts as not entered.
        ed_password.setInputCompleteListener(new SixPasswordEditext.InputCompleteListener() {
            @Override
            public void inputComplete() {
                password = ed_password.getEditContent();
            }

            @Override
            public void deleteContent(boolean isDelete) {
                password = "";
            }
        });

        // Tracks the second box the same way, feeding repassword.
        ed_repassword.setInputCompleteListener(new SixPasswordEditext.InputCompleteListener() {
            @Override
            public void inputComplete() {
                repassword = ed_repassword.getEditContent();
            }

            @Override
            public void deleteContent(boolean isDelete) {
                repassword = "";
            }
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_sure:
                check();
                break;

        }
    }

    /**
     * Both values must be present before anything else is checked. A field is still null until its
     * box reports completion for the first time.
     */
    private void check(){
        if (StringUtil.isEmpty(password)||StringUtil.isEmpty(repassword)){
            ToastUtil.showToast(getString(R.string.please_enter_password));
            return;
        }

        // The match check is skipped in mode 2, because there the two boxes hold the old and the
        // new password, which are expected to differ.
        if(type!=2){
            if (!password.equals(repassword)){
                ToastUtil.showToast(getString(R.string.inconsistent_passwords));
                return;
            }
        }

        // Modes 0 and 2 share one request. Every other mode, including unknown values, goes to the
        // reset request.
        if (type==0||type==2){
            setOrChangePassWord();
        }else{
            forgetPassword();
        }

    }


    /**
     * 设置或收修改支付密码
     */
    private void setOrChangePassWord(){
        // old_password is sent as an empty string when setting a password for the first time, and
        // as the first box's content in mode 2. In both cases the new password is taken from the
        // second box.
        String oldPassword = "";
        if (type==2){
            oldPassword = password;
        }

        HttpManager.getInstance().post().url(KdbAPI.SETPASSWORD)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password",repassword)
                .addParams("old_password",oldPassword)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Success closes the screen without showing a message.
                        finish();
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }


    /**
     * 忘记密码
     */
    private void forgetPassword(){
        // The reset request sends only the first box's content; check has already made sure it
        // equals the second box.
        HttpManager.getInstance().post().url(KdbAPI.RESETPAYPASSWORD)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password",password)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        finish();
                    }

                    @Override
                    public void onFail() {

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
