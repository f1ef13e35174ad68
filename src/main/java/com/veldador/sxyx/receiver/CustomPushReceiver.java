/*
 * Turns push messages and notifications into local chat records and reports the push token to the
 * server. Both receive callbacks go through saveToLocal. It drops the message when no user is
 * logged in, or when parsing fails or yields no type. Otherwise a background thread writes a chat
 * entry, inserts or updates the sender's conversation, and posts EventBus events. A successful
 * token-registration command stores the token and reports it. A per-user preference key records
 * the last token reported for that user, so the same token is not sent twice.
 */
package com.veldador.sxyx.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.pushlibrary.core.receiver.impl.XPushReceiver;
import com.veldador.pushlibrary.entity.XPushCommand;
import com.veldador.pushlibrary.entity.XPushMsg;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.websocket.SxWebSocketUtils;

import java.util.Map;
import java.util.Set;

import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.database.NoticeMessage;

import org.greenrobot.eventbus.EventBus;

public class CustomPushReceiver extends XPushReceiver {

	/**
	 * Alone, this key holds the latest token; with a user id appended, it holds the token last
	 * reported for that user.
	 */
	protected static final String CUSTOM_PUSH_TOKEN_KEY = "custom_push_token_";

	public CustomPushReceiver() {
		super();
	}
	
	@Override
	public void onMessageReceived(Context context, XPushMsg xPushMsg) {
		super.onMessageReceived(context, xPushMsg);
		saveToLocal(xPushMsg, true);
	}

	@Override
	public void onNotification(Context context, XPushMsg xPushMsg) {
		super.onNotification(context, xPushMsg);
		// Passing false means only messages from onMessageReceived raise a local notification.
		saveToLocal(xPushMsg, false);
	}

	@Override
	public void onNotificationClick(Context context, XPushMsg xPushMsg) {
		super.onNotificationClick(context, xPushMsg);

	}
	
	private synchronized void saveToLocal(XPushMsg xPushMsg, boolean isShowNotification) {
		if(TextUtils.isEmpty(getLoginedUserId()))
			return;
		NoticeMessage noticeMessage = parseToNoticeMsg(xPushMsg);
		if(noticeMessage == null || TextUtils.isEmpty(noticeMessage.getType()))
			return ;
		parseToLocalMessage(noticeMessage, isShowNotification);
	}
	
	/**
	 * A non-empty msg body is parsed whole as JSON. Otherwise title and content are set first; if
	 * the extra message is present and parses, it replaces the whole object, so those two survive
	 * only if its JSON carries them. Key-value entries then override matching fields, and unknown
	 * keys are ignored. Any exception returns null, which saveToLocal discards.
	 */
	private synchronized NoticeMessage parseToNoticeMsg(XPushMsg xPushMsg) {
		try {
			NoticeMessage localMessage;
			Gson gson = new Gson();
			if(!TextUtils.isEmpty(xPushMsg.getMsg())) {
				localMessage = gson.fromJson(xPushMsg.getMsg(), NoticeMessage.class);
			}
			else {
				localMessage = new NoticeMessage();
				localMessage.setTitle(xPushMsg.getTitle());
				localMessage.setMessage(xPushMsg.getContent());
				if(!TextUtils.isEmpty(xPushMsg.getExtraMsg())) {
					try {
						localMessage = gson.fromJson(xPushMsg.getExtraMsg(), NoticeMessage.class);
					}
					catch (Exception e) {}
				}
				Map<String, String> extra = xPushMsg.getKeyValue();
				if(extra != null && extra.size() > 0) {
					Set<Map.Entry<String, String>> entries = extra.entrySet();
					for(Map.Entry<String, String> entry : entries) {
						String key = entry.getKey();
						String value = entry.getValue();
						switch (key) {
							case "title":
								localMessage.setTitle(value);
								break;
							case "message":
								localMessage.setMessage(value);
								break;
							case "type":
								localMessage.setType(value);
								break;
							case "tag":
								localMessage.setTag(value);
								break;
							case "id":
								localMessage.setId(value);
								break;
							case "goods_pic":
								localMessage.setGoodsPic(value);
								break;
							case "uid":
								localMessage.setUid(value);
								break;
							case "system_user_url":
								localMessage.setUserUrl(value);
								break;
							default:
								break;
						}
					}
				}
				// A missing uid is filled only on this path; a message parsed from the msg body
				// keeps whatever uid its JSON had.
				if(TextUtils.isEmpty(localMessage.getUid())) {
					localMessage.setUid(getLoginedUserId());
				}
			}
			return localMessage;
		} catch (Exception e) {		
			return null;
		}
	}
	
	@SuppressLint("NewApi")
	private synchronized void parseToLocalMessage(final NoticeMessage localMessage, final boolean isShowNotification) {
		// The database writes and event posts run on a new thread. Every exception is swallowed,
		// so a failed save leaves no trace.
		new Thread(() -> {
			try {
				// Each notice type gets its own sender name; for example, type "3" gives
				// "notice_msg_3", so notices of one type collect in one conversation.
				String from_username = "notice_msg_" + localMessage.getType();
				String from_nickname = localMessage.getTitle();
				// The send time is in seconds, while the order time set below is in milliseconds.
				Long times = System.currentTimeMillis() / 1000;

				ChatItemEntry chatItem = new ChatItemEntry( localMessage.getUid(), from_username, from_username, from_nickname, localMessage.getUserUrl(), localMessage.getMessage(), times, localMessage.getIntType(), 0, 0, "", localMessage.getGoodsPic(), localMessage.getIntTag(), localMessage.getIntId(), 0, "");
				chatItem.setAnotherName(from_nickname);
				chatItem.setAnotherAvatar(localMessage.getUserUrl());
				chatItem.setOrderTime(System.currentTimeMillis());
				chatItem.setChatId("sxim_" + chatItem.getUserId() + "_" + chatItem.getAnotherId() + "_" + chatItem.getOrderTime());

				chatItem.save();

				// Finds the existing conversation for this user and sender name.
				MessageItemEntry messageItem = MessageItemEntry.getMessage(chatItem.getUserId(), from_username);

				if(messageItem == null) {
					// A new conversation starts with 1 unread and status 1; an existing one has
					// its unread count raised by 1.
					messageItem = new MessageItemEntry(chatItem.getUserId(), chatItem.getAnotherId(), chatItem.getAnotherName(), chatItem.getAnotherAvatar(), chatItem.getContent(), chatItem.getSendTime(), 1, 1);
				}
				else {
					messageItem.setAnotherName(chatItem.getSendName());
					messageItem.setAnotherAvatar(chatItem.getSendAvatar());
					messageItem.setLastContent(chatItem.getContent());
					messageItem.setLastTime(chatItem.getSendTime());
					messageItem.setUnread(messageItem.getUnread() + 1);
					messageItem.setStatus(1);
				}
				messageItem.save();
				// Events and the notification fire only when the conversation belongs to the user
				// logged in now. The conversation's id, parsed as an int, is passed as the
				// notification id.
				if(TextUtils.equals(getLoginedUserId(), messageItem.getUserId())) {
					EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_UNREAD_NUM));
					EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_ADD, messageItem));
					if(isShowNotification)
						SxWebSocketUtils.sendMsgNotification(chatItem, Integer.parseInt(messageItem.getId().toString()));
				}
			} catch (Exception e) {
			}
		}).start();
	}
	
	@Override
	public void onCommandResult(Context context, XPushCommand xPushCommand) {
		super.onCommandResult(context, xPushCommand);
		if(xPushCommand != null && xPushCommand.getmResultCode() == 0) {
			// 3000: push token registration result
			if(xPushCommand.getmType() == 3000) {
				Log.e("receive", xPushCommand.getmContent());
				// Stored before reporting, so the no-argument overload can send it later, for
				// example once a user is logged in.
				Preferences.saveString(CUSTOM_PUSH_TOKEN_KEY, xPushCommand.getmContent());
				reportTokenToService(xPushCommand.getmContent());
			}
		}
	}

	public static void reportTokenToService()
	{
		String token = Preferences.getString(CUSTOM_PUSH_TOKEN_KEY);
		if(TextUtils.isEmpty(token))
			return;
		reportTokenToService(token);
	}
	public static void reportTokenToService(final String pushToken) {
		try {
			// Reporting needs a token, a logged-in state, a user token and a user id; any missing
			// item silently skips the call.
			if(TextUtils.isEmpty(pushToken) || !AppApplication.isLogin() || TextUtils.isEmpty(UserInfoCache.getInstance().getUserToken())) {
				return;
			}
			final String uid = UserInfoCache.getInstance().getUserID();
			if(TextUtils.isEmpty(uid))
				return;
			// An identical token already reported for this user is not sent again.
			String hasReportToken = Preferences.getString(CUSTOM_PUSH_TOKEN_KEY + uid, "");
			if(TextUtils.equals(hasReportToken, pushToken))
				return;
			HttpManager.post().url(WebAPI.REPORT_XPUSH_TOKEN)
					.addParams("push_id", pushToken)
					.addParams("user_id", uid)
					.addParams("device", AppUtil.getUUID())
					.execute(new HttpManager.ResponseCallback<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					Log.e("report_success", response.toString());
					// The record is keyed by the user id current when the callback runs, which may
					// differ from the uid sent.
					Preferences.saveString(CUSTOM_PUSH_TOKEN_KEY + UserInfoCache.getInstance().getUserID(), pushToken);
				}
				@Override
				public void onError(String errMsg) {
				}
				@Override
				public void onFail() {
				}
			});
		}
		catch (Exception e) {
			Log.e("report_token", e.getMessage());
		}
	}
	
	/**
	 * Clears the record first, so the next report for this uid is sent again, then posts an empty
	 * push_id for the user and device.
	 */
	public static void removeTokenToService(final String uid) {
		try {
			if(TextUtils.isEmpty(uid)) {
				return;
			}
			Preferences.saveString(CUSTOM_PUSH_TOKEN_KEY + uid, "");
			HttpManager.post().url(WebAPI.REPORT_XPUSH_TOKEN)
					.addParams("push_id", "")
					.addParams("user_id", uid)
					.addParams("device", AppUtil.getUUID())
					.execute(new HttpManager.ResponseCallback<BaseResponse>() {
				@Override
				public void onSuccess(BaseResponse response) {
					Log.e("report_success", response.toString());
				}
				@Override
				public void onError(String errMsg) {
				}
				@Override
				public void onFail() {
				}
			});
		}
		catch (Exception e) {
			Log.e("report_token", e.getMessage());
		}
	}
	/**
	 * Falls back to the "userinfo" preference JSON, defaulting to "{}". Gson turns that into an
	 * object whose fields are unset, so the result can be a null userid, which TextUtils.isEmpty
	 * treats as no user. The found info is written back to the cache.
	 */
	private String getLoginedUserId() {
		LoginResponse.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
		if(userInfo == null) {
			userInfo = new Gson().fromJson(Preferences.getString("userinfo", "{}"), LoginResponse.UserInfo.class);
		}
		if(userInfo == null) {
			return "";
		}
		UserInfoCache.getInstance().setUserInfo(userInfo);
		return userInfo.userid;
	}

}
