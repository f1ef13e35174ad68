/*
 * Serves as the shop home screen: it shows the installed version name, the cached user's name and
 * avatar, and the account balance, and opens the order, store, password and detail screens.
 * initViews wires every click handler once, and onResume fetches the balance again each time the
 * screen returns to the front. Tapping the version label asks the admin service for this package's
 * release record, compares it with the local versionCode and may show an upgrade dialog. Sign-out
 * goes through a confirm dialog, and the back key exits only on a second press within 2000 ms.
 */
package com.veldador.sxyx.Activity;

import com.veldador.sxyx.activity.mine.NewMyOrderActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.APP.Const;
import com.veldador.sxyx.Bean.AppManagerBean;
import com.veldador.sxyx.Bean.AppUpdateResponse;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragm.FragmentVideoMain;
import com.veldador.sxyx.fragm.UpgradeFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.net.RetrofitAdminHelper;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//商城界面
public class GoodsMainActivity extends BaseActivity {
    private TextView tv_money;
    private TextView tv_banbenhao;
    private ImageView iv_head;
    private TextView tv_name;

    AlertDialog alertDialog = null;

    @Override
    public int getLayoutId() {
        // Sets the status bar to white as a side effect before the layout id is returned; the true
        // flag requests the light-status-bar style.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.goodsactivity_main;
    }

    @Override
    protected void initViews() {
        tv_money = (TextView) $(R.id.tv_money);
        tv_banbenhao = (TextView) $(R.id.tv_banbenhao);
        iv_head = (ImageView) $(R.id.iv_head);
        tv_name = (TextView) $(R.id.tv_name);
        // The label shows the version name, while the update check below compares the integer
        // versionCode.
        tv_banbenhao.setText("版本号：" + FragmentVideoMain.getLocalVersionName(getBaseContext()));

        // This is a placeholder until the balance request in onResume replaces it.
        tv_money.setText("余额：0.000");
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDetailActivity.start(GoodsMainActivity.this);
            }
        });

        tv_banbenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = getPackageName();
                String app_package;
                // If the package name comes back empty, a fixed package id is used instead, so the
                // lookup always has a key.
                if (TextUtils.isEmpty(packageName)) {
                    app_package = "com.veldador.sxyx1";
                } else {
                    app_package = packageName;
                }
                // The request runs on the io scheduler and is observed on the main thread, so
                // UpgradeFragment is shown from the UI thread.
                RetrofitAdminHelper.getInstance().getAppManagerByApp_package(app_package)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AppManagerBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            // Failures are ignored, so a network error gives the user no feedback.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(AppManagerBean appManagerBean) {
                                Log.e("AppManagerBean", new Gson().toJson(appManagerBean));
                                // The code is compared as the string "200", and only the first
                                // element of data is used.
                                if (appManagerBean.getCode().equals("200")) {
                                    // The server's app_version is parsed as an int and compared
                                    // with the local versionCode; for example, local 12 and server
                                    // "13" lead on to the prompt, while equal values do nothing.
                                    if (version() < Integer.parseInt(appManagerBean.getData().get(0).getApp_version())) {
                                        //升级，给出提示
                                        String app_updata_type = appManagerBean.getData().get(0).getApp_updata_type();
                                        // Type "0" shows no dialog, "1" makes an optional update,
                                        // and any other value forces it; for example, "2" sets
                                        // is_force to true.
                                        if (!app_updata_type.equals("0")) {
                                            AppUpdateResponse.AppUpdateInfo info = new AppUpdateResponse.AppUpdateInfo();
                                            info.download_url = appManagerBean.getData().get(0).getApp_url();
                                            info.version = appManagerBean.getData().get(0).getApp_version();
                                            info.tip = appManagerBean.getData().get(0).getApp_updataText();
                                            if (app_updata_type.equals("1")) {
                                                info.is_force = false;
                                            } else {
                                                info.is_force = true;
                                            }
                                            UpgradeFragment.newInstance().with(info).show(getSupportFragmentManager(), "upgrade");
                                        }
                                    }
                                }
                            }
                        });
            }
        });

        // Reading the cached user and loading the avatar are wrapped so that a failure only logs
        // the error and leaves the defaults on screen.
        try {
            LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
            tv_name.setText(userInfo.username);
            String userheadPictureurl = userInfo.userheadPictureurl;
            Glide.with(AppApplication.getContext())
                    .load(userheadPictureurl)
                    .into(iv_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        $(R.id.food_fun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every callback below calls loading(false), so the indicator is cleared on error,
                // failure or success alike.
                loading(true);
                String longitude = Preferences.getLongitude();
                String latitude = Preferences.getLatitude();
                // Requests the first page of 20 merchants near the stored coordinates; the query
                // takes the form ?longitude=…&latitude=…&page=1&pageSize=20&token=….
                String url = String.format("%s?longitude=%s&latitude=%s&page=%d&pageSize=20&token=%s", KdbAPI.INDEXMERCHANT, longitude, latitude, 1, UserInfoCache.getInstance().getUserInfo().userCenterToken);
                HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SCStoreInfo>>() {


                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(List<SCStoreInfo> scStoreInfo) {
                        loading(false);
                        if (scStoreInfo != null && scStoreInfo.size() > 0) {
                            // Only the first store returned is opened; an empty or null list does
                            // nothing.
                            FragmentVideoMain.start(GoodsMainActivity.this, scStoreInfo.get(0));
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }
                });
            }
        });

        $(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPayPasswdActivity.start(GoodsMainActivity.this);
            }
        });
        $(R.id.order1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each order entry passes a fixed index from 1 to 5 to NewMyOrderActivity.
                NewMyOrderActivity.start(GoodsMainActivity.this, 1);
            }
        });
        $(R.id.order2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMyOrderActivity.start(GoodsMainActivity.this, 2);
            }
        });
        $(R.id.order3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMyOrderActivity.start(GoodsMainActivity.this, 3);
            }
        });
        $(R.id.order4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMyOrderActivity.start(GoodsMainActivity.this, 4);
            }
        });
        $(R.id.order5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMyOrderActivity.start(GoodsMainActivity.this, 5);
            }
        });
        $(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //自定义对话框
                alertDialog = new AlertDialog.Builder(GoodsMainActivity.this)
                        .setView(R.layout.title_tishi)
                        .create();
                // The dialog buttons are looked up after show(), once the dialog's custom view has
                // been installed.
                alertDialog.show();
                alertDialog.findViewById(R.id.bt1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();        //关闭对话框
                        // Clears the login state, opens the login screen and finishes this
                        // activity, so back does not return here.
                        Const.loginState(false);
                        startActivity(new Intent(GoodsMainActivity.this, huahuaLoginActivity.class));
                        finish();
                    }
                });
                alertDialog.findViewById(R.id.bt2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();        //关闭对话框
                    }
                });
            }
        });
    }

    @Override
    public void error(Object... argv) {

    }

    @Override
    public void success(Object... argv) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance also updates after returning from MyDetailActivity
        // or the order screens.
        String url = String.format("%s?token=%s", KdbAPI.GETUSERCURRENCY, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
            @Override
            public void onError(int code, String msg) {
                // Error messages are shown as a toast, while onFail stays silent.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(BalanceBean balanceInfo) {
                tv_money.setText("余额：" + balanceInfo.getMoney());
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Returns the installed package's versionCode, which is used only by the update check.
     */
    private int version() {
        //获取当前版本号
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = packageInfo.versionCode;
        return versionCode;
    }

    /**
     * Holds the time of the last back press that showed the toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates to the overload with this activity as the context.
        return onKeyDown(this, keyCode, event);
    }

    public boolean onKeyDown(Activity context, int keyCode, KeyEvent event) {
        // Only a back key-down is consumed, returning true; every other key returns false, marking
        // it as not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at t=10000 ms shows the toast and stores exitTime=10000; a
            // press at 11500 is 1500 ms later, so the activity finishes, but one at 12500 would
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(context.getApplicationContext(), "再按一次退出软件", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                context.finish();
            }
            return true;
        }
        return false;
    }
}
