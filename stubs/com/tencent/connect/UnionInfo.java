// Stand-in for the QQ open SDK (com.tencent.connect, not served): the user's union id, made on the
// device from the app id and the token's openid; a token without an openid answers an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        String openId = token.getOpenId();
        if (openId == null || openId.isEmpty()) {
            listener.onError(new UiError(100030, "not signed in", "no openid"));
            return;
        }
        // A name-based UUID, fixed per app id and openid, answered before getUnionId returns; the
        // SDK fetches it.
        String seed = "union:" + token.getAppId() + ":" + openId;
        try {
            listener.onComplete(new JSONObject()
                    .put("unionid", UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()));
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), ""));
        }
    }
}
