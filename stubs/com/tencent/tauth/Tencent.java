// Stand-in for the QQ open SDK (com.tencent.tauth, not served): QQ itself is not on the device.
// The user's choice at the QQ sign-in screen is the system property standin.qq.openid: when it is
// set, login answers onComplete with that openid and a token made from it; otherwise onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("standin.qq.openid");
        if (openId == null || openId.isEmpty()) {
            listener.onCancel();
            return 0;
        }
        // The token repeats for each app id and openid and expires_in is fixed, where QQ issues
        // both.
        String seed = token.getAppId() + ":" + openId;
        try {
            listener.onComplete(new JSONObject()
                    .put("ret", 0)
                    .put("openid", openId)
                    .put("access_token", UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString())
                    .put("expires_in", "7776000"));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), ""));
        }
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // login answers at once, so no result comes back through an activity
        return false;
    }

    /**
     * expiresIn is dropped; the SDK keeps the expiry with the token.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
