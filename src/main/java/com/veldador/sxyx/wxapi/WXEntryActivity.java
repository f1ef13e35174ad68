/*
 * Receives WeChat's answer to a sign-in request and turns it into a LoginHelper event. onCreate
 * and onNewIntent hand each incoming intent to the IWXAPI, which calls back onReq or onResp.
 * onResp sorts out the sign-in outcome and always closes the screen. On success, fetchUser makes
 * two web calls one after the other on a new thread, because the second needs the token and openid
 * from the first. getJson turns any WeChat error body into an exception, so every failure ends in
 * the same failed event.
 */
package com.veldador.sxyx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.Untils.share.LoginHelper;
import com.veldador.sxyx.net.HttpManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat answers a sign-in request (LoginHelper's SendAuth.Req) here, in the app's own wxapi
 * package. The code it brings is traded at WeChat's web API for the user's openid, union id,
 * nickname and picture, which go to LoginHelper.notify; a cancel or a failure is passed on too.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * String.format fills these in order: the app id, the app secret, then the one-time code from
     * the sign-in answer.
     */
    private static final String ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    /**
     * Needs the access token and openid that the token call returns.
     */
    private static final String USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is kept in a field because onNewIntent reuses it for later intents to this same
        // instance.
        api = WXAPIFactory.createWXAPI(this, LoginHelper.WECHAT_APP_ID, false);
        // handleIntent returns false when the intent carries no WeChat answer; the screen then
        // closes at once, since nothing will call back.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent rather than the one that first created
        // the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers of any other type reach only the finish() below.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only an ERR_OK sign-in answer carries a usable code, so the cast happens inside
                // this branch.
                fetchUser(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                LoginHelper.getInstance().notify(LoginHelper.MSG_WECHAT_CANCELED, null);
            } else {
                LoginHelper.getInstance().notify(LoginHelper.MSG_WECHAT_FAILED, null);
            }
        }
        // Runs straight after fetchUser starts its thread; that thread keeps working after the
        // screen is gone and reports to LoginHelper by itself.
        finish();
    }

    /** Off the main thread: code -> access token and openid -> profile; then tells LoginHelper. */
    private void fetchUser(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing access_token or openid makes getString throw, which lands in the
                    // catch and is reported as failed.
                    JSONObject token = getJson(String.format(ACCESS_TOKEN, LoginHelper.WECHAT_APP_ID, LoginHelper.WECHAT_APP_SECRET, code));
                    LoginHelper.AuthInfo info = new LoginHelper.AuthInfo();
                    info.access_token = token.getString("access_token");
                    info.openid = token.getString("openid");
                    JSONObject user = getJson(String.format(USER_INFO, info.access_token, info.openid));
                    // Prefers the union id from the profile and falls back to the one in the token
                    // answer. When neither has it, the value is an empty string.
                    info.unionId = user.optString("unionid", token.optString("unionid"));
                    info.nickname = user.optString("nickname");
                    info.headimage = user.optString("headimgurl");
                    // notify is called on this worker thread, not the main thread.
                    LoginHelper.getInstance().notify(LoginHelper.MSG_WECHAT_SUCCESS, info);
                } catch (Exception e) {
                    LoginHelper.getInstance().notify(LoginHelper.MSG_WECHAT_FAILED, null);
                }
            }
        }).start();
    }

    private static JSONObject getJson(String url) throws Exception {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = HttpManager.getInstance().mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // WeChat reports errors in a normal body with a non-zero errcode; throwing here makes
            // them fail the same way a network error does. A body with no errcode, or with errcode
            // 0, is returned as is.
            if (json.has("errcode") && json.optInt("errcode") != 0) throw new IllegalStateException(json.optString("errmsg"));
            return json;
        }
    }
}
