/*
 * Shows the pay-password settings screen and keeps it in step with the server's pay settings. On
 * start, checkPassWord(0) fetches the settings with the cached user token. It then reveals either
 * the set-password row or the modify, forgot and password-free rows, and sets the password-free
 * switch. Tapping the switch opens a password window: a completed entry posts the new state
 * through setNeedPassWord, whose success re-reads the settings with checkPassWord(1), while
 * cancelling the window calls checkPassWord(1) to undo the tap. The switch's checked value after a
 * tap decides which state is sent, and it is flipped back when that request fails.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.login.ChangePasswordActivity;
import com.veldador.sxyx.Activity.login.ForgetPayPasswdActivity;
import com.veldador.sxyx.Bean.CheckpassWordBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.kdb.widget.InputPassWordWindow;
import com.veldador.sxyx.widget.SwitchButton;

/**
 * Pay-password settings screen. Which rows are shown, and the password-free payment switch, both
 * follow the server's has_password and has_status values ("1" means yes, "0" means no).
 */
public class PassWordSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Rows of the settings list; hasPassWord and noPassWord only ever make rows visible and never
     * hide one, so which rows start hidden comes from the layout.
     */
    private LinearLayout layout_setpassword,layout_modifypassword,layout_fogetPayPassword,
        layout_setNeedPassWord,layout_motifyloginPassword;

    private SwitchButton switch_notify;

    /**
     * Divider lines paired with the rows: line_1 is shown with the set-password row, line_2 to
     * line_5 with the rows shown once a pay password exists.
     */
    private View line_1,line_2,line_3,line_4,line_5;

    /**
     * Password entry popup created once in initView and reused for every switch tap; its complete
     * and cancel callbacks are the only paths that send or re-read the switch state.
     */
    private InputPassWordWindow window;

    private LinearLayout ll_root;

    private TextView tv_title;

    private ImageView iv_back;

    /**
     * Static launcher; the caller needs no reference to this activity's intent extras because none
     * are passed.
     */
    public static void start(Context context){
        Intent it = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the given context be a non-Activity context, which Android
        // requires when startActivity is called outside an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(context, PassWordSettingActivity.class);
        context.startActivity(it);
    }

    @Override
    public int getLayoutId() {
        // Status bar colouring runs here as a side effect of supplying the layout id, with the
        // light-bar flag set so it matches the white background.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_passwordsetting;
    }

    @Override
    protected void initViews() {
        initView();
    }

    private void initView(){
        layout_setpassword=(LinearLayout) $(R.id.layout_setpassword);
        layout_modifypassword=(LinearLayout) $(R.id.layout_modifypassword);
        layout_fogetPayPassword=(LinearLayout) $(R.id.layout_fogetPayPassword);
        layout_setNeedPassWord=(LinearLayout) $(R.id.layout_setNeedPassWord);
        layout_motifyloginPassword=(LinearLayout) $(R.id.layout_motifyloginPassword);
        switch_notify=(SwitchButton) $(R.id.switch_notify);
        line_1=$(R.id.line_1);
        line_2=$(R.id.line_2);
        line_3=$(R.id.line_3);
        line_4=$(R.id.line_4);
        line_5=$(R.id.line_5);
        ll_root=(LinearLayout) $(R.id.ll_root);
        tv_title=(TextView) $(R.id.tv_title);
        iv_back=(ImageView) $(R.id.iv_back);
        tv_title.setText("密码设置");
        layout_setpassword.setOnClickListener(this);
        layout_modifypassword.setOnClickListener(this);
        layout_fogetPayPassword.setOnClickListener(this);
        layout_motifyloginPassword.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        window=new InputPassWordWindow(this,"0");
        // Cancelling the window sends nothing, so the switch, already toggled by the tap, is
        // re-synced from the server's has_status.
        window.setOnWindowCancleListener(()->checkPassWord(1));
        // A switch tap only opens the password window anchored on ll_root; no request is made
        // until a password is entered.
        switch_notify.setOnButtonClickListener(()->window.show(ll_root));
        window.setOnInputPassWordComplete(new InputPassWordWindow.inputPassWordComplete() {
            @Override
            public void OnComplete(String pw) {
                // The switch shows password-free payment (has_status "1") and the tap has already
                // toggled it: checked sends is_need_password "0" (free), unchecked sends "1".
                if(switch_notify.isChecked()){
                    setNeedPassWord("0",pw);
                    window.dismiss();
                }else if(!switch_notify.isChecked()) {
                    setNeedPassWord("1",pw);
                    window.dismiss();
                }
            }

            @Override
            public void OnPassWordSet(String from) {
            }
        });
        // The initial fetch runs after every listener is wired, so a fast response can already
        // update the switch and rows.
        checkPassWord(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_setpassword:
                // The set row and the modify row both open ChangePasswordActivity and differ only
                // in the int passed (0 here, 2 for modify).
                ChangePasswordActivity.start(this,0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_modifypassword:
                ChangePasswordActivity.start(this,2);
                break;
            case R.id.layout_motifyloginPassword:
                ModifyPasswdActivity.start(this);
                break;
            case R.id.layout_fogetPayPassword:
                ForgetPayPasswdActivity.start(this);
                break;
        }
    }


    /**
     * Fetches the pay settings; type 0 updates row visibility and the switch, type 1 updates only
     * the switch, and any other type ignores the response.
     */
    private void checkPassWord(int type) {
        // The token travels in the query string, giving a URL of the form
        // "<GETPAYSETTING>?token=<userCenterToken>".
        String url = String.format("%s?token=%s",
                KdbAPI.GETPAYSETTING,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper2<CheckpassWordBean>() {
            @Override
            public void onSuccess(CheckpassWordBean entity) {
                switch (type){
                    case 0:
                        if(entity!=null){
                            // A has_password value other than "0" or "1" leaves every row as laid
                            // out and the switch untouched.
                            if("0".equals(entity.getHas_password())){
                                noPassWord();
                            }else if("1".equals(entity.getHas_password())){
                                hasPassWord();
                                //1===免密  0===要密码
                                if("1".equals(entity.getHas_status())){
                                    switch_notify.setChecked(true);
                                }else if("0".equals(entity.getHas_status())){
                                    switch_notify.setChecked(false);
                                }
                            }
                        }
                        break;
                    case 1:
                        if(entity!=null){
                            //1===免密  0===要密码
                            if("1".equals(entity.getHas_status())){
                                switch_notify.setChecked(true);
                            }else {
                                switch_notify.setChecked(false);
                            }
                        }
                        break;
                }
            }

            // Failures and errors are ignored, so the rows and the switch keep whatever state they
            // already had.
            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Shows the rows that need an existing pay password; the set-password row is not hidden here.
     */
    private void hasPassWord(){
        layout_modifypassword.setVisibility(View.VISIBLE);
        layout_fogetPayPassword.setVisibility(View.VISIBLE);
        layout_setNeedPassWord.setVisibility(View.VISIBLE);
        line_2.setVisibility(View.VISIBLE);
        line_3.setVisibility(View.VISIBLE);
        line_4.setVisibility(View.VISIBLE);
        line_5.setVisibility(View.VISIBLE);
    }

    private void noPassWord(){
        layout_setpassword.setVisibility(View.VISIBLE);
        line_1.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the password-free choice as is_need_password ("0" free, "1" password needed) together
     * with the entered password and the cached token.
     */
    private void setNeedPassWord(String type,String password) {
        HttpManager.getInstance()
            .post()
            .url(KdbAPI.SETNEEDPASSWORD)
            .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
            .addParams("is_need_password",type)
            .addParams("password",password)
            .execute(new HttpManager.SimpleResponseCallback<Object>() {
                @Override
                public void onFail() {
                    // On failure the switch is flipped back: the tap toggled it to the state the
                    // request tried to store.
                    switch_notify.setChecked(!switch_notify.isChecked());
                }

                // A server error rolls the switch back exactly as a failed request does.
                @Override
                public void onError(String error) {
                    switch_notify.setChecked(!switch_notify.isChecked());
                }

                @Override
                public void onSuccess(Object pageResponse) {
                    // After a successful save the settings are fetched again so the switch shows
                    // the value the server stored.
                    checkPassWord(1);
                }
            });
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
