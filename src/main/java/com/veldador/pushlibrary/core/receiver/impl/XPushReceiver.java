/*
 * Turns each incoming push broadcast into a typed callback: onReceive reads the action, casts the
 * EXTRA_DATA payload to the type that action carries, and calls the matching method. The sender
 * and this class must agree on that pairing, or the cast fails: XPushMsg for message, notification
 * and click, XPushCommand for command results, and Integer for connection status. The five
 * callbacks here only write debug logs, so an app subclass overrides the ones it needs.
 */
package com.veldador.pushlibrary.core.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldador.pushlibrary.entity.XPushCommand;
import com.veldador.pushlibrary.entity.XPushMsg;
import com.veldador.pushlibrary.logs.PushLog;

/**
 * Base receiver of push events: XPush broadcasts each event with one of the actions below and the
 * message or command under EXTRA_DATA, and onReceive hands it to the matching callback. The
 * callbacks here only log; the app's subclass handles them.
 */
public class XPushReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.veldador.pushlibrary.action.MESSAGE";
    public static final String ACTION_NOTIFICATION = "com.veldador.pushlibrary.action.NOTIFICATION";
    public static final String ACTION_NOTIFICATION_CLICK = "com.veldador.pushlibrary.action.NOTIFICATION_CLICK";
    public static final String ACTION_COMMAND_RESULT = "com.veldador.pushlibrary.action.COMMAND_RESULT";
    public static final String ACTION_CONNECT_STATUS_CHANGED = "com.veldador.pushlibrary.action.CONNECT_STATUS_CHANGED";
    public static final String EXTRA_DATA = "xpush_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action outside the five constants falls through every branch and is ignored.
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessageReceived(context, (XPushMsg) intent.getSerializableExtra(EXTRA_DATA));
        } else if (ACTION_NOTIFICATION.equals(action)) {
            onNotification(context, (XPushMsg) intent.getSerializableExtra(EXTRA_DATA));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClick(context, (XPushMsg) intent.getSerializableExtra(EXTRA_DATA));
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            onCommandResult(context, (XPushCommand) intent.getSerializableExtra(EXTRA_DATA));
        } else if (ACTION_CONNECT_STATUS_CHANGED.equals(action)) {
            // The Integer payload is unboxed into the int parameter of onConnectStatusChanged.
            onConnectStatusChanged(context, (Integer) intent.getSerializableExtra(EXTRA_DATA));
        }
    }

    /**
     * A pass-through message: the app shows it itself.
     */
    public void onMessageReceived(Context context, XPushMsg xPushMsg) {
        PushLog.d("[onMessageReceived]:" + xPushMsg);
    }

    /**
     * A notification the push channel has shown.
     */
    public void onNotification(Context context, XPushMsg xPushMsg) {
        PushLog.d("[onNotification]:" + xPushMsg);
    }

    public void onNotificationClick(Context context, XPushMsg xPushMsg) {
        PushLog.d("[onNotificationClick]:" + xPushMsg);
    }

    /**
     * Receives register, tag and token results; a subclass tells them apart by getmType and
     * getmResultCode. Calling super adds only the debug log.
     */
    public void onCommandResult(Context context, XPushCommand xPushCommand) {
        PushLog.d("[onCommandResult]:" + xPushCommand);
    }

    /**
     * The status is passed on as given; this class attaches no meaning to its values.
     */
    public void onConnectStatusChanged(Context context, int connectStatus) {
        PushLog.d("[onConnectStatusChanged]:" + connectStatus);
    }
}
