package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.InitResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

public class ModifyUsernameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_username;

    public static void start(Context context){
        context.startActivity(new Intent(context, ModifyUsernameActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_modify_username;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.modify_nickname);
        et_username = (EditText) $(R.id.et_username);

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_ok:
                check();
                break;
        }
    }

    private void check(){
        if (isEmpty(et_username.getText())) {
            ToastUtil.showToast(R.string.please_input_new_nickname);
        }
        else{
            String str = et_username.getText().toString().trim();
            // ASCII and half-width characters count as 1, everything else as 2
            int len=0;
            if(str.length() >= 1){
                for (int i = 0; i < str.length(); i++) {
                    char charAt = str.charAt(i);
                    if (('\u0001' <= charAt && charAt <= '\u007e') ||
                            ('\uff60'<= charAt && charAt <= '\uff9f')) {
                        len++;
                    } else {
                        len+=2;
                    }
                }
            }
            if(len>20)ToastUtil.showToast(R.string.nickname_limit_tip);
            else {
                submit();
            }
        }
    }

    private void submit(){
        loading(true);
        HttpManager.post().url(WebAPI.UPDUSERNAME)
                .addParams("newUserName", et_username.getText().toString())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        ToastUtil.showToast(R.string.modify_success);
                        refreshUserInfo();
                    }
                });
    }

    private void refreshUserInfo(){
        HttpManager.post().url(WebAPI.REFRESHUSERMESS)
                .execute(new HttpManager.ResponseCallback<InitResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onSuccess(InitResponse response) {
                        //刷新userinfo
                        try {
                            loading(false);
                            if(response != null && response.data!= null){
                                LoginResponse.UserInfo userInfo = response.data;
                                Preferences.saveString("userinfo", new Gson().toJson(userInfo, LoginResponse.UserInfo.class));
                                UserInfoCache.getInstance().setUserInfo(userInfo);
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_UPDATE_USERNAME));
                            }

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }
}
