/*
 * Builds the settings screen and sends each tapped row to its destination screen or action, such
 * as profile, address list, labels, sharing, update check, logout and the `zhuxiao` account
 * dialog. The visibility of the unbind row depends on the cached `authorizeStr`. When no binding
 * is cached, `refreshUserInfo` asks the server, copies the reply into the cached user and then
 * sets the row again. The agreement row opens a dialog with an embedded `WebView` that switches
 * between two pages. The version row fetches app metadata for this package and may show an upgrade
 * dialog. A language-switch event recreates the screen.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.AddressListActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.Bean.AppManagerBean;
import com.veldador.sxyx.Bean.AppUpdateResponse;
import com.veldador.sxyx.Bean.InitResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.DialogUtils;
import com.veldador.sxyx.fragm.UpgradeFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.RetrofitAdminHelper;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.SwitchButton;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cache;
    /**
     * Row that opens `UnbindActivity`. It is shown only when `authorizeStr` is something other
     * than null, empty or "00". Both `initViews` and the `refreshUserInfo` callback set its
     * visibility.
     */
    private View layout_unbind;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        // Tints the status bar white as a side effect of returning the layout id.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_setting;
    }

    @Override
    protected boolean needEventBus() {
        // Returns true so the base class treats this screen as needing event delivery, which the
        // language handling in `onEvent` depends on.
        return true;
    }

    @Override
    protected void initViews() {
        ((TextView) $(R.id.tv_title)).setText(R.string.settings);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.layout_userinfo).setOnClickListener(this);
        $(R.id.layout_modify_username).setOnClickListener(this);
        $(R.id.layout_modify_passwd).setOnClickListener(this);
        $(R.id.layout_about).setOnClickListener(this);
        $(R.id.layout_address).setOnClickListener(this);
        $(R.id.tv_logout).setOnClickListener(this);
        $(R.id.layout_version).setOnClickListener(this);
        $(R.id.layout_label).setOnClickListener(this);
        $(R.id.layout_language).setOnClickListener(this);
        $(R.id.layout_share).setOnClickListener(this);
        $(R.id.layout_clear).setOnClickListener(this);
        $(R.id.layout_real_name).setOnClickListener(this);
        $(R.id.layout_service).setOnClickListener(this);
        $(R.id.layout_zhuxiao).setOnClickListener(this);
        // This row has its own listener that opens the agreement dialog, so its id has no case in
        // `onClick`.
        $(R.id.layout_service111).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserAgreeDialog();

            }
        });
        tv_cache = (TextView) $(R.id.tv_cache);
        layout_unbind = $(R.id.layout_unbind);
        layout_unbind.setOnClickListener(this);
        SwitchButton switchBtn = (SwitchButton) $(R.id.switch_notify);

        ((TextView) $(R.id.tv_version)).setText(AppUtil.getVersionName());

        /*-------------------授权关闭或者开启-------------------*/
        String authorizeStr = UserInfoCache.getInstance().getUserInfo().authorizeStr;
        // With no usable binding cached, the server is asked for fresh user data and the row waits
        // for that reply; otherwise the row is shown at once. For example, "00" triggers a
        // refresh, while "10" shows the row straight away.
        if (authorizeStr == null || authorizeStr.length() == 0 || "00".equals(authorizeStr)) {
            refreshUserInfo();
        } else
            layout_unbind.setVisibility(View.VISIBLE);
        /*----------------------------------------------*/


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Kept as a field because the button listeners are built before `build()` returns the dialog,
     * and they dismiss it through this reference.
     */
    private DialogUtils dialogUtilsTemp;
    private WebView web;
    private TextView yonghuxieyi;
    private TextView yinsizhengce;

    public void showUserAgreeDialog() {

        // `cancelTouchout(false)` together with the key listener below means the dialog closes
        // only through its cancel or down buttons.
        dialogUtilsTemp = new DialogUtils.Builder(this)
                .view(R.layout.dialog_layout)
                .gravity(Gravity.CENTER)
                .cancelTouchout(false)
                .style(R.style.dialog)
                .addViewOnclick(R.id.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtilsTemp.dismiss();
                    }
                })
                .addViewOnclick(R.id.down, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtilsTemp.dismiss();
                    }
                })
                .build();
        dialogUtilsTemp.show();
        // The tab views exist only inside the dialog's layout, so they are looked up after
        // `show()`.
        yonghuxieyi = (TextView) dialogUtilsTemp.findViewById(R.id.yonghuxieyi);
        yinsizhengce = (TextView) dialogUtilsTemp.findViewById(R.id.yinsizhengce);
        TextView cancel = (TextView) dialogUtilsTemp.findViewById(R.id.cancel);
        cancel.setText("取消");
        web = (WebView) dialogUtilsTemp.findViewById(R.id.web);
        WebSettings settings = web.getSettings();
        // JavaScript and DOM storage are switched on so the hosted agreement pages can run their
        // scripts; the default `WebChromeClient` is attached as well.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        WebChromeClient c = new WebChromeClient();
        web.setWebChromeClient(c);
        // The dialog opens on the same page as the first tab, so the initial content matches the
        // first tab's click behaviour.
        web.loadUrl("http://docs.vendor.example/upload/other/17508423398243c4910dd-7e76-4891-a2bc-818dd6f53043用户协议.html");
        yonghuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab click swaps the highlight between the two tabs before loading that
                // tab's page.
                yonghuxieyi.setBackground(getResources().getDrawable(R.color.line_color));
                yinsizhengce.setBackground(getResources().getDrawable(R.color.white));
                web.loadUrl("http://docs.vendor.example/upload/other/17508423398243c4910dd-7e76-4891-a2bc-818dd6f53043用户协议.html");

            }
        });
        yinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yinsizhengce.setBackground(getResources().getDrawable(R.color.line_color));
                yonghuxieyi.setBackground(getResources().getDrawable(R.color.white));
                web.loadUrl("http://docs.vendor.example/upload/other/17508424655737a7906f5-f03d-49eb-9105-e14b1622f046隐私政策.html");

            }
        });
        dialogUtilsTemp.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both branches return true, so every key, including back, is consumed and never
                // reaches the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//如果按下回退键
                    return true;//自行处理
                } else {

                    return true;
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids without a case here, such as language, clear, real name and service, fall to
        // `default` and do nothing in this method.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_userinfo: // 个人信息
                PersonInformationActivity.start(this);
                break;
            case R.id.layout_modify_username:// 修改用户名
                ModifyUsernameActivity.start(this);
                break;
            case R.id.layout_modify_passwd:// 修改密码
                PassWordSettingActivity.start(this);
                break;
            case R.id.layout_address:// 收货地址
                AddressListActivity.start(this, 0);
                break;
            case R.id.layout_about: // 关于
                AboutMeActivity.start(this);
                break;
            case R.id.tv_logout:// 退出登录
                logout();
                break;
            case R.id.layout_version: // 版本更新
                checkUpdate();
                break;
            case R.id.layout_label: // 标签管理
                // `LabelActivity` gets true only when `remindDomian` is exactly "0"; null or any
                // other value passes false.
                LabelActivity.start(this, "0".equals(UserInfoCache.getInstance().getUserInfo().remindDomian));
                break;
            case R.id.layout_share: // 扫码分享
                QRCodeActivity.start(this);
                break;

            case R.id.layout_unbind:
                UnbindActivity.start(this);
                break;
            case R.id.layout_zhuxiao:
                zhuxiaoDialog();
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        String packageName = getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.veldador.sxyx";//这里是公司的app包名
        } else {
            packageName = getPackageName();
        }

        // The request runs on the io scheduler and its result arrives on the main thread, so the
        // toast and `UpgradeFragment` can touch the UI. Errors and completion are ignored.
        RetrofitAdminHelper.getInstance()
                .getAppManagerByApp_package(packageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppManagerBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AppManagerBean appManagerBean) {
                        Log.e("AppManagerBean", new Gson().toJson(appManagerBean));
                        if (appManagerBean.getCode().equals("200")) {
                            // Only the first entry in `data` is used. Its `app_version` must parse
                            // as an integer, and it is compared with the installed `versionCode`.
                            // For example, installed 5 against "6" continues, while 6 against "6"
                            // shows nothing.
                            if (version() < Integer.parseInt(appManagerBean.getData().get(0).getApp_version())
                            ) {
                                String app_updata_type = appManagerBean.getData().get(0).getApp_updata_type();
                                // An update type of "0" shows no dialog, "1" shows an optional
                                // upgrade, and any other value sets `is_force` to true.
                                if (!app_updata_type.equals("0")) {
                                    AppUpdateResponse.AppUpdateInfo appInfo = new AppUpdateResponse.AppUpdateInfo();
                                    appInfo.download_url = appManagerBean.getData().get(0).getApp_url();
                                    appInfo.version = appManagerBean.getData().get(0).getApp_version();
                                    appInfo.tip = appManagerBean.getData().get(0).getApp_updataText();
                                    if (app_updata_type.equals("1")) {
                                        appInfo.is_force = false;
                                    } else {
                                        appInfo.is_force = true;
                                    }
                                    UpgradeFragment.newInstance().with(appInfo).show(getSupportFragmentManager(), "upgrade");
                                }
                            }
                        } else {
                            // The toast appears only when the reply code is not "200"; a "200"
                            // reply with no newer version shows nothing at all.
                            ToastUtil.showToast("暂无更新");
                        }
                    }
                });
    }

    /**
     * Reads the installed `versionCode` of this package from `PackageManager` for the update
     * comparison.
     */
    private int version() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    /**
     * 注销账号
     */
    private void zhuxiaoDialog() {
        // Both this dialog and `logout` end in `LoginActivity.logout` when confirmed; only the
        // prompt string differs, and cancel does nothing.
        DialogHelper.show(this, R.string.zhuxiao_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {

            @Override
            public void onConfirm() {
                LoginActivity.logout(SettingActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 退出登录
     */
    private void logout() {
        DialogHelper.show(this, R.string.logout_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {

            @Override
            public void onConfirm() {
                LoginActivity.logout(SettingActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Posts to `REFRESHUSERMESS` and, on a reply with data, either logs out or copies seven fields
     * into the cached user and then sets the unbind row. Failures and error strings are ignored.
     */
    public void refreshUserInfo() {
        HttpManager.post()
                .url(WebAPI.REFRESHUSERMESS)
                .execute(new HttpManager.ResponseCallback<InitResponse>() {

                    @Override
                    public void onSuccess(InitResponse response) {
                        try {
                            if (response != null && response.data != null) {
                                LoginResponse.UserInfo info = response.data;
                                // An `isdown` of 0 logs the user out, using the application
                                // context.
                                if (info.isdown == 0) {
                                    LoginActivity.logout(getApplicationContext());
                                } else {
                                    // The cached `UserInfo` object is changed in place, so later
                                    // readers of `UserInfoCache` see these values. Only the fields
                                    // listed here are copied.
                                    LoginResponse.UserInfo user = UserInfoCache.getInstance().getUserInfo();
                                    user.identity = info.identity;
                                    user.state = info.state;
                                    user.tid = info.tid;
                                    user.authorizeStr = info.authorizeStr;
                                    user.remindDomian = info.remindDomian;
                                    user.userheadPictureurl = info.userheadPictureurl;
                                    user.username = info.username;
                                    // Uses the same null, empty or "00" rule as `initViews`, so
                                    // the row can also be hidden again after the refresh.
                                    if (user.authorizeStr == null || user.authorizeStr.length() == 0 || "00".equals(user.authorizeStr)) {
                                        layout_unbind.setVisibility(View.GONE);
                                    } else {
                                        layout_unbind.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String err) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    public void onEvent(EventCenter center) {
        super.onEvent(center);
        if (center.type == EventCenter.EVENT_SWITCH_LANGUAGE) {
            Intent intent = getIntent();
            if (intent != null) {
                // `select`=0 is written into this activity's intent before `recreate()`, so the
                // rebuilt instance reads it from `getIntent()`.
                intent.putExtra("select", 0);
            }
            recreate();
        }
    }

    @Override
    public void success(Object... os) {

    }

    @Override
    public void error(Object... os) {

    }
}
