/*
 * Starts QQ or WeChat sign-in for an activity and reports the outcome to a single AuthCallback.
 * login picks an IAuth strategy, keeps the activity and callback in shared fields, and starts that
 * strategy. The QQ path gets a token from the Tencent SDK, then fires a user-info request and a
 * union-id request at once, both writing into one AuthInfo. The WeChat path only sends an auth
 * request; its result comes back later through notify, which posts a Message to InnerHandler so
 * the stored callback runs on the handler's thread. For QQ, the hosting activity must forward
 * onActivityResult here, or the SDK never reaches the listener.
 */
package com.veldador.sxyx.Untils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Preferences;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginHelper {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	public static final int MSG_WECHAT_SUCCESS = 1;

	public static final int MSG_WECHAT_CANCELED = 0;

	public static final int MSG_WECHAT_FAILED = -1;

	/**
	 * Set by each login call and read later by getQQUserInfo, so it holds the most recent activity
	 * passed to login.
	 */
	private static Activity context;

	private LoginHelper() {}

	/**
	 * The Holder class defers creation until the first call, so the instance and its InnerHandler
	 * are created on that caller's thread.
	 */
	public static LoginHelper getInstance() {
		return Holder.instance;
	}

	private static class Holder {
		private static final LoginHelper instance = new LoginHelper();
	}

	public enum AuthType {
		QQ,
		WECHAT
	}

	/**
	 * Keeps the last chosen strategy; onActivityResult checks it to decide whether a result
	 * belongs to a QQ login.
	 */
	private IAuth auth;

	/**
	 * Only InnerHandler reads this, so it serves the WeChat result path; QQAuth keeps its own copy
	 * of the callback.
	 */
	private AuthCallback callback;

	/**
	 * Built with no Looper argument, so it is bound to the looper of the thread that created the
	 * singleton.
	 */
	private InnerHandler handler = new InnerHandler();

	/**
	 * A new strategy object is created on every call, so QQ state such as the listener belongs to
	 * the latest login only.
	 */
	public void login(Activity activity, AuthType type, AuthCallback callback) {
		context = activity;
		switch (type) {
			case QQ:
				auth = new QQAuth();
				break;
			case WECHAT:
				auth = new WeChatAuth();
				break;
		}

		if (auth != null) {
			this.callback = callback;
			auth.auth(activity, callback);
		}
	}

	/**
	 * Expected what values are the MSG_WECHAT_* constants; any other value is dropped by
	 * handleMessage. For MSG_WECHAT_SUCCESS, obj must be an AuthInfo because it is cast without a
	 * check.
	 */
	public void notify(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	private class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LoginHelper.MSG_WECHAT_SUCCESS:
					if (callback != null) {
						callback.onComplete((AuthInfo) msg.obj);
					}
					break;
				case LoginHelper.MSG_WECHAT_CANCELED:
					if (callback != null) {
						callback.onCancel();
					}
					break;
				case LoginHelper.MSG_WECHAT_FAILED:
					if (callback != null) {
						// The preference value "1" selects the Chinese text; any other value,
						// including null, selects the English text.
						callback.onError("1".equals(Preferences.getLanguage()) ? "认证失败" : "Authentication failed");
					}
					break;
			}
		}
	}

	private interface IAuth {
		void auth(Activity activity, AuthCallback callback);
	}

	public interface AuthCallback {
		void onComplete(AuthInfo info);

		void onError(String msg);

		void onCancel();
	}

	public static class AuthInfo {
		public String access_token;
		public String openid;
		public String unionId;
		public String nickname;
		public String headimage;
	}

	private static class WeChatAuth implements IAuth {
		@Override
		public void auth(Activity activity, AuthCallback callback) {

			// If WeChat is missing, only a dialog is shown and the callback is never invoked.
			IWXAPI mWxAPI = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, false);
			if (!mWxAPI.isWXAppInstalled()) {
				new AlertDialog.Builder(activity)
						.setMessage(R.string.wechat_not_install)
						.setPositiveButton(R.string.ok, null)
						.show();
			} else {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// WeChat returns the state value unchanged with the auth response, so the
				// receiving side can match it.
				req.state = "veldador_wx_login";
				mWxAPI.sendReq(req);
			}
		}
	}

	private static class QQAuth implements IAuth {

		private Tencent tencent;

		private IUiListener listener;

		private AuthCallback mCallback;

		private AuthInfo mAuthInfo = new AuthInfo();

		@Override
		public void auth(Activity activity, AuthCallback callback) {
			mCallback = callback;
			tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
			listener = new IUiListener() {
				public void onComplete(Object o) {
					try {
						// A non-JSONObject result fails this cast and is reported through the
						// catch block as "Exception".
						JSONObject jsonObject = (JSONObject) o;
						String openId = jsonObject.optString("openid");
						String accessToken = jsonObject.optString("access_token");
						String expires = jsonObject.optString("expires_in");
						// optString yields "" for absent keys, so a missing token or openid goes
						// to the error branch, e.g. "Ret:100 Msg:..." built from the ret and msg
						// fields.
						if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
							tencent.setAccessToken(accessToken, expires);
							tencent.setOpenId(openId);
							mAuthInfo.openid = openId;
							mAuthInfo.access_token = accessToken;
							getQQUserInfo();
						} else {
							if (mCallback != null) {
								mCallback.onError("Ret:" + jsonObject.optInt("ret") + " Msg:" + jsonObject.optString("msg"));
							}
						}
					} catch (Exception e) {
						if (mCallback != null) {
							mCallback.onError("Exception");
						}
						e.printStackTrace();
					}

				}

				public void onError(UiError uiError) {
					if (mCallback != null) {
						mCallback.onError(uiError.errorMessage + uiError.errorDetail);
					}
				}

				public void onCancel() {
					if (mCallback != null) {
						mCallback.onCancel();
					}
				}

				@Override
				public void onWarning(int i) {

				}
			};
			// Scope "all" requests every permission; results reach the listener only via
			// onActivityResult.
			tencent.login(activity, "all", listener);
		}

		/**
		 * The two requests below run at the same time and each completes only if the other's field
		 * is already set, so whichever finishes second calls onComplete once.
		 */
		private void getQQUserInfo() {
			new UserInfo(context, tencent.getQQToken()).getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object o) {
					try {
						JSONObject jsonObject = (JSONObject) o;
						String nickName = jsonObject.optString("nickname");
						String headimageUrl = jsonObject.optString("figureurl_qq_1");
						if (mCallback != null) {
							mAuthInfo.nickname = nickName;
							mAuthInfo.headimage = headimageUrl;
							// If the union id has not arrived yet, nothing is reported here; the
							// union-id handler reports when it sees headimage set.
							if (!TextUtils.isEmpty(mAuthInfo.unionId)) {
								mCallback.onComplete(mAuthInfo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError uiError) {
					if (mCallback != null) {
						mCallback.onError(uiError.errorMessage + uiError.errorDetail);
					}
				}

				@Override
				public void onCancel() {
					if (mCallback != null) {
						mCallback.onCancel();
					}
				}

				@Override
				public void onWarning(int i) {

				}
			});
			new UnionInfo(context, tencent.getQQToken()).getUnionId(new IUiListener() {
				@Override
				public void onComplete(Object o) {
					try {
						JSONObject jo = (JSONObject) o;
						// getString throws when "unionid" is absent, and that exception is
						// swallowed, so no callback is made in that case.
						String unionid = jo.getString("unionid");
						mAuthInfo.unionId = unionid;
						if (mCallback != null && !TextUtils.isEmpty(mAuthInfo.headimage)) {
							mCallback.onComplete(mAuthInfo);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onError(UiError uiError) {
					if (mCallback != null) {
						mCallback.onError(uiError.errorMessage + uiError.errorDetail);
					}
				}

				@Override
				public void onCancel() {
					if (mCallback != null) {
						mCallback.onCancel();
					}
				}

				@Override
				public void onWarning(int i) {
				}
			});
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (auth instanceof QQAuth) {
			// QQ login request code
			if (requestCode == 11101) {
				Tencent.onActivityResultData(requestCode, resultCode, data, ((QQAuth) auth).listener);
			}
		}
	}
}
