/*
 * Lets the user remove third-party login bindings, one row each for WeChat and QQ. Row visibility
 * comes from the two-character `authorizeStr` in `UserInfoCache`. Tapping a row asks for
 * confirmation and then posts the platform code to `UNBIND`. The server's reply replaces the
 * cached `authorizeStr` and updates both rows again.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.UnbindResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class UnbindActivity extends BaseActivity implements View.OnClickListener {

    private View layout_wechat;
    private View layout_qq;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnbindActivity.class));
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_unbind;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.unbind);
        $(R.id.iv_back).setOnClickListener(this);
        layout_wechat = $(R.id.layout_wechat);
        layout_qq = $(R.id.layout_qq);
        layout_wechat.setOnClickListener(this);
        layout_qq.setOnClickListener(this);
        LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // The first character controls the WeChat row and the second the QQ row, and '1' shows a
        // row. For example, "10" shows WeChat and hides QQ. Any other length leaves both rows as
        // the layout declares them.
        if (userInfo.authorizeStr != null && userInfo.authorizeStr.length() == 2) {
            char[] arrays = userInfo.authorizeStr.toCharArray();
            layout_wechat.setVisibility(arrays[0] == '1' ? View.VISIBLE : View.GONE);
            layout_qq.setVisibility(arrays[1] == '1' ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_qq:
                // The codes "1" for QQ and "0" for WeChat are the values the `platform` parameter
                // expects.
                final String type = "1";
                unbindDialog(type);
                break;
            case R.id.layout_wechat:
                final String type2 = "0";
                unbindDialog(type2);
                break;
        }
    }

    /**
     * A confirm dialog guards the request; `unbind` runs only from `onConfirm`.
     */
    private void unbindDialog(final String type) {
        DialogHelper.show(this, R.string.quit_unbind_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
            @Override
            public void onConfirm() {
                unbind(type);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void unbind(String type) {
        // The loading indicator is cleared in all three callbacks, so it is turned off on success,
        // error or failure.
        loading(true);
        HttpManager.post()
                .url(WebAPI.UNBIND)
                .addParams("platform", type) // 0微信,1 qq
                .execute(new HttpManager.ResponseCallback<UnbindResponse>() {

                    @Override
                    public void onSuccess(final UnbindResponse response) {
                        loading(false);
                        try {
                            LoginResponse.UserInfo user = UserInfoCache.getInstance().getUserInfo();
                            // The reply's `data` becomes the new cached binding string, so
                            // `SettingActivity` reads the updated value later. For example,
                            // unbinding QQ from "11" should return "10". Any value that is not two
                            // characters hides both rows.
                            user.authorizeStr = response.data;
                            if (user.authorizeStr != null && user.authorizeStr.length() == 2) {
                                char[] arrays = user.authorizeStr.toCharArray();
                                layout_wechat.setVisibility(arrays[0] == '1' ? View.VISIBLE : View.GONE);
                                layout_qq.setVisibility(arrays[1] == '1' ? View.VISIBLE : View.GONE);
                            } else {
                                layout_wechat.setVisibility(View.GONE);
                                layout_qq.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final String err) {
                        loading(false);
                        ToastUtil.showToast(err);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
    }
}
