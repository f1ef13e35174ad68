/*
 * Implements the push client contract for the HeyTap push SDK. init reads the app key and secret
 * from the manifest's application meta-data. register passes them to HeytapPushManager with a
 * MyOppoPushReceiver, which caches the registration id and reports results, and getPushToken reads
 * that cached id back. Alias and tag methods do nothing.
 */
package com.veldador.pushlibrary.pushclient.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.veldador.pushlibrary.core.IPushClient;
import com.veldador.pushlibrary.logs.PushLog;
import com.veldador.pushlibrary.util.PushUtils;

public class OppoPushClient implements IPushClient {
    private Context mContext;
    /**
     * Stays empty until init finds the meta-data value; register checks both credentials for
     * emptiness.
     */
    private String mAppKey = "";
    private String mAppSecret = "";
    private static final String OPPO_PUSH_APPKEY = "OPPO_PUSH_APPKEY";
    private static final String OPPO_PUSH_APPSECRET = "OPPO_PUSH_APPSECRET";
    public static final String OPPO_PLATFORM_NAME = "oppo";
    public static final int OPPO_PLATFORM_CODE = 1004;

    @Override
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // A null context leaves mContext null and the credentials empty, so register then does
        // nothing.
        this.mContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, which throws on the next line and
            // is caught here; Bundle.getString also returns the default "" for a value that is not
            // a string.
            Bundle bundle = appInfo.metaData;
            // Trims the value, then drops the first "oppo"; for example, " oppoAbC1 " becomes
            // "AbC1".
            mAppKey = bundle.getString(OPPO_PUSH_APPKEY, "").trim().replaceFirst("oppo", "");
            mAppSecret = bundle.getString(OPPO_PUSH_APPSECRET, "").trim().replaceFirst("oppo", "");
        } catch (Exception e) {
            PushLog.e("在AndroidManifest.xml中没有" + OPPO_PUSH_APPKEY + " 或 " + OPPO_PUSH_APPSECRET);
        }

    }

    @Override
    public void register() {
        // Without both credentials, register returns without any call or report.
        if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret)) {
            try {
                // The SDK is initialised before register, and the register outcome arrives later
                // through the receiver's callbacks.
                HeytapPushManager.init(mContext, false);
                HeytapPushManager.register(mContext, mAppKey, mAppSecret, new MyOppoPushReceiver());
                HeytapPushManager.requestNotificationPermission();
            } catch (Exception e) {
                Log.e("oppo_register", String.valueOf(e.getMessage()), e);
            }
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

    @Override
    public void addTags(String... tags) {

    }

    @Override
    public void getTags() {

    }

    @Override
    public void deleteTags(String... tags) {

    }

    @Override
    public void unRegister() {
        try {
            // Exceptions are caught without a report; any result comes through the callback
            // supplied in register.
            HeytapPushManager.unRegister();
        } catch (Exception e) {
        }
    }

    @Override
    public String getPushToken() {
        return PushUtils.getPushToken(OPPO_PLATFORM_NAME);
    }

    @Override
    public int getPlatformCode() {
        return OPPO_PLATFORM_CODE;
    }

    @Override
    public String getPlatformName() {
        return OPPO_PLATFORM_NAME;
    }
}
