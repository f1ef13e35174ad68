// Stand-in for the QQ open SDK (com.tencent.connect, not served): the signed-in user's profile,
// made on the device from the token's openid (nickname from the system property
// standin.qq.nickname when set); a token without an openid answers an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = token.getOpenId();
        if (openId == null || openId.isEmpty()) {
            listener.onError(new UiError(100030, "not signed in", "no openid"));
            return;
        }
        try {
            // Answers before getUserInfo returns, with three fields; the SDK calls back later from
            // QQ's servers with more.
            listener.onComplete(new JSONObject()
                    .put("ret", 0)
                    .put("nickname", System.getProperty("standin.qq.nickname", "QQ" + openId))
                    .put("figureurl_qq_1", "file:///qq/" + openId + ".png"));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), ""));
        }
    }
}
