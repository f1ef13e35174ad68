/*
 * Handles JPush broadcasts by action string. It logs registration ids and connection changes,
 * hands custom messages to processMessage, and posts two EventBus events when a notification
 * arrives. A tapped notification opens MainActivity when saved login data exists, else
 * LoginActivity. After every action, the action and all extras are logged through printBundle.
 * Exceptions, including a null extras bundle, are caught and their stack traces printed.
 */
package com.veldador.sxyx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Activity.MainActivity;
import com.veldador.sxyx.Activity.login.LoginActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.EventCenter;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "RegistrationId: " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                Log.e(TAG, "接收到推送下来的自定义消息: " + message);
                processMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "接收到推送下来的通知 ID: " + notificationId);
                // One event signals that a push arrived; the next asks for the unread message
                // count to be updated.
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_RECEIVE_PUSH_MESSAGE));

                EventBus.getDefault().post(EventCenter.create(EventCenter.UPDATE_UNREAD_MESSAGE_COUNT));

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                Log.e(TAG, "用户点击打开了通知");
                // && binds tighter than ||, so this holds when account and password are both
                // saved, or a QQ openid is saved, or a WeChat openid is saved.
                if (!BaseActivity.isEmpty(Preferences.getUserAccount()) && !BaseActivity.isEmpty(Preferences.getPasswd()) || !BaseActivity.isEmpty(Preferences.getQQopenid()) || !BaseActivity.isEmpty(Preferences.getWechatOpenid())) {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("select", 2);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                    // non-activity context; SINGLE_TOP reuses an instance already on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);


                } else {
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
                Log.e(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, action + " connected state change to " + connected);
            } else {
                Log.e(TAG, "Unhandled intent " + action);
            }
            Log.e(TAG, "onReceive() action: " + action + printBundle(bundle));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one line per bundle key, reading each with a getter that matches the value's type.
     * The notification id is read as an int, the connection flag as a boolean, and the extra JSON
     * is expanded into one line per field. Any other key goes through getString, which yields null
     * for non-String values.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                String myExtra = bundle.getString("cn.jpush.android.EXTRA");
                // An empty or absent extra adds no line and is only logged.
                if (null == myExtra || myExtra.length() == 0) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(myExtra);
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String json_key = it.next();
                        sb.append("\nkey:" + key + ", value: [" + json_key + " - " + json.optString(json_key) + "]");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "extra: " + myExtra);
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * The body is empty, so custom messages are only logged by onReceive.
     */
    private void processMessage(Context context, Bundle bundle) {
    }
}
