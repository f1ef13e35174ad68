/*
 * Implements the push client contract on top of Huawei Mobile Services. init stores an
 * Application, register and unRegister fetch or delete the HMS token on a worker thread, and tag
 * changes map to topic subscribe and unsubscribe calls. The token is cached through PushUtils
 * under the platform name "huawei", which getPushToken reads back and unRegister checks. Results
 * go to the rest of the library through XPush broadcasts with command type codes. init must run
 * before any other call, since the other methods read mApplication.
 */
package com.veldador.pushlibrary.pushclient.huawei;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.veldador.pushlibrary.XPush;
import com.veldador.pushlibrary.core.IPushClient;
import com.veldador.pushlibrary.logs.PushLog;
import com.veldador.pushlibrary.util.PushUtils;

public class HuaweiPushClient implements IPushClient {
    /**
     * Set only by init and null until then.
     */
    private Application mApplication;
    public static final String HUAWEI_PUSH_PLATFORM_NAME = "huawei";
    public static final int HUAWEI_PUSH_PLATFORM_CODE = 1002;

    /**
     * Accepts either an Application or any context whose application context is an Application;
     * the cast fails otherwise.
     */
    @Override
    public void init(Context mContext) {
        if (mContext instanceof Application) {
            this.mApplication = (Application) mContext;
        } else {
            this.mApplication = (Application) mContext.getApplicationContext();
        }
    }

    @Override
    public void register() {
        // getToken is a blocking call, so the token request runs on a new thread and register
        // returns at once.
        new Thread() {
            @Override
            public void run() {
                try {

                    // The app id comes from the AppGallery Connect config bundled with the app,
                    // under the key client/app_id.
                    String appId = AGConnectServicesConfig.fromContext(mApplication).getString("client/app_id");// 必须使用applicationContext
                    PushLog.d("Huawei appid:" + appId);
                    String token = HmsInstanceId.getInstance(mApplication).getToken(appId, "HCM"); // 获取 Token
                    PushLog.d("Huawei token:" + token);
                    // An empty token saves and reports nothing, so callers get no register result
                    // in that case; an ApiException is likewise only logged.
                    if (!TextUtils.isEmpty(token)) {
                        PushUtils.savePushToken(HUAWEI_PUSH_PLATFORM_NAME, token);
                        XPush.transmitConnectStatusChanged(mApplication, 12);
                        XPush.transmitCommandResult(mApplication, XPush.TYPE_REGISTER, XPush.RESULT_SUCCESS, token, null, null);
                    }
                } catch (ApiException e) {
                    PushLog.d(e.getMessage());
                }
            }
        }.start();
    }


    @Override
    public void unRegister() {
        // All work is skipped when no token is cached for "huawei", so calling again after a
        // successful unRegister does nothing.
        String savedToken = getPushToken();
        if (!TextUtils.isEmpty(savedToken)) {
            // The cached token is removed before the remote delete starts, so it is gone even if
            // deleteToken later throws.
            PushUtils.deletePushToken(getPlatformName());
            new Thread() {
                @Override
                public void run() {
                    try {
                        String appId = AGConnectServicesConfig.fromContext(mApplication).getString("client/app_id");
                        PushLog.d("huawei-push deleteToken appId=" + appId);
                        HmsInstanceId.getInstance(mApplication).deleteToken(appId, "HCM");
                        PushLog.d("huawei-push deleteToken onResult=success");
                    } catch (ApiException e) {
                        PushLog.d("huawei-push deleteToken onResult=" + e.getMessage());
                    }
                }
            }.start();
        }
    }

    @Override
    public void bindAlias(String alias) {

    }

    @Override
    public void getAlias() {

    }

    @Override
    public void unBindAlias(String alias) {

    }

    /**
     * Only tags[0] becomes an HMS topic subscription; extra tags are ignored and an empty array
     * does nothing. The result arrives asynchronously and is reported as command type 2002, with
     * the task's exception message on failure.
     */
    @Override
    public void addTags(String... tags) {
        try {
            if (tags.length > 0) {
                HmsMessaging.getInstance(mApplication).subscribe(tags[0]).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            XPush.transmitCommandResult(mApplication, 2002, XPush.RESULT_SUCCESS, "success", "", "");
                            PushLog.d("Huawei subscribe success");
                        } else {
                            XPush.transmitCommandResult(mApplication, 2002, XPush.RESULT_FAIL, task.getException().getMessage(), "", "");
                            PushLog.d("Huawei subscribe error");
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void getTags() {

    }

    @Override
    public void deleteTags(String... tags) {
        try {
            if (tags.length > 0) {
                // Mirrors addTags: unsubscribes tags[0] only and reports command type 2003.
                HmsMessaging.getInstance(mApplication).unsubscribe(tags[0]).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            XPush.transmitCommandResult(mApplication, 2003, XPush.RESULT_SUCCESS, "success", "", "");
                            PushLog.d("Huawei unsubscribe success");
                        } else {
                            XPush.transmitCommandResult(mApplication, 2003, XPush.RESULT_FAIL, task.getException().getMessage(), "", "");
                            PushLog.d("Huawei unsubscribe error");
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String getPushToken() {
        // Reads the value that register stored under the same platform name.
        return PushUtils.getPushToken(HUAWEI_PUSH_PLATFORM_NAME);
    }

    @Override
    public int getPlatformCode() {
        return HUAWEI_PUSH_PLATFORM_CODE;
    }

    @Override
    public String getPlatformName() {
        return HUAWEI_PUSH_PLATFORM_NAME;
    }

}
