/*
 * Keeps the library's state in three static fields: the context set by init, the vendor client
 * chosen by initByDevice and an optional dispatcher. Calls go in order: init or initByDevice
 * first, then register. register and changeBadge need the client, and dispatch falls back to the
 * stored context. Every transmit method ends in dispatch. dispatch either hands the event to the
 * dispatcher or broadcasts it within the app's own package, with the data under
 * XPushReceiver.EXTRA_DATA. The upload started by a successful 2000 result comes back through
 * transmitCommandResult as 3000, which doesn't start another upload.
 */
package com.veldador.pushlibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldador.pushlibrary.core.IPushClient;
import com.veldador.pushlibrary.core.dispatcher.IPushDispatcher;
import com.veldador.pushlibrary.core.receiver.impl.XPushReceiver;
import com.veldador.pushlibrary.entity.XPushCommand;
import com.veldador.pushlibrary.entity.XPushMsg;
import com.veldador.pushlibrary.http.ServiceManager;
import com.veldador.pushlibrary.http.model.BaseModel;
import com.veldador.pushlibrary.http.model.RegisterTokenModel;
import com.veldador.pushlibrary.logs.PushLog;
import com.veldador.pushlibrary.pushclient.huawei.HuaweiPushClient;
import com.veldador.pushlibrary.pushclient.oppo.OppoPushClient;
import com.veldador.pushlibrary.util.AppUtil;

import java.io.Serializable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Entry point of the push library. initByDevice picks the vendor client for the device (Huawei or
 * OPPO; none elsewhere), register starts it, and the clients report back through the transmit*
 * methods, which hand each event to the app's XPushReceiver through the dispatcher. A register
 * token (2000) is reported to the push server, whose success is passed on as command 3000 with
 * this install's registration id.
 */
public final class XPush {
    public static final int TYPE_REGISTER = 2000;
    public static final int TYPE_REGISTER_TOKEN = 3000;
    /**
     * Result codes; only RESULT_SUCCESS on a 2000 result with non-empty content starts the token
     * upload.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;

    /**
     * Static, so it lasts for the process; it holds the application context when one is available
     * rather than the caller's.
     */
    private static Context sContext;
    private static IPushClient sPushClient;
    private static IPushDispatcher sPushDispatcher;

    /**
     * Not instantiable; every member is static.
     */
    private XPush() {
    }

    public static void debug(boolean isDebug) {
        PushLog.debug(isDebug);
    }

    public static void init(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * init, then the client that fits the maker of this device.
     */
    public static void initByDevice(Context context) {
        init(context);
        // Null-checked and lower-cased so the contains tests below ignore case; e.g. a maker of
        // "ACME" is tested as "acme".
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Matched by substring, so any maker containing one of these words gets that client, and
        // the first matching branch wins.
        if (maker.contains("huawei") || maker.contains("honor")) {
            sPushClient = new HuaweiPushClient();
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            sPushClient = new OppoPushClient();
        } else {
            // Cleared explicitly so a repeated call on an unmatched maker drops any client from
            // before.
            sPushClient = null;
            PushLog.d("no push client for " + maker);
        }
        if (sPushClient != null) {
            // The client is initialised with the stored context rather than the caller's.
            sPushClient.init(sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setIPushDispatcher(IPushDispatcher dispatcher) {
        sPushDispatcher = dispatcher;
    }

    /**
     * Registers this install with the push server, then the device with its vendor client. Does
     * nothing when the device has no client.
     */
    public static void register() {
        // With no client, neither the server registration nor the vendor register happens.
        if (sPushClient == null) {
            return;
        }
        // The server call's result is only logged; nothing here waits for it before the vendor
        // register below.
        ServiceManager.get().registerPush(sPushClient.getPlatformName(), new Observer<BaseModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseModel model) {
                PushLog.d("register_push:" + model);
            }

            @Override
            public void onError(Throwable e) {
                PushLog.e("register_push:" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
        sPushClient.register();
    }

    /**
     * Sets the launcher icon's unread count where the launcher offers it (Huawei).
     */
    public static void changeBadge(int count) {
        // Only that one vendor client gets a badge here; with any other client or none this
        // returns, and sContext must have been set by init.
        if (!(sPushClient instanceof HuaweiPushClient)) {
            return;
        }
        Intent launch = sContext.getPackageManager().getLaunchIntentForPackage(sContext.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // The badge needs the launcher activity's class name; without a launch intent or component
        // nothing is sent.
        if (component == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", sContext.getPackageName());
        extra.putString("class", component.getClassName());
        extra.putInt("badgenumber", count);
        // ContentResolver.call hands the method name and the bundle to the launcher's provider;
        // e.g. count 5 sends badgenumber 5 for this package's launcher activity.
        sContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }

    /**
     * A client's command result. A register token is also reported to the push server.
     */
    public static void transmitCommandResult(Context context, int commandType, int resultCode, String content,
                                             String extraMsg, String error) {
        // The receiver always gets the raw result first; the token upload follows.
        dispatch(context, XPushReceiver.ACTION_COMMAND_RESULT,
                new XPushCommand(commandType, resultCode, content, extraMsg, error));
        // Only a successful 2000 with a non-empty token starts registerToken; the 3000 results it
        // produces fail this check, so the method doesn't loop.
        if (commandType == TYPE_REGISTER && resultCode == RESULT_SUCCESS && !TextUtils.isEmpty(content)) {
            registerToken(context, content);
        }
    }

    public static void transmitConnectStatusChanged(Context context, int connectStatus) {
        // The int is boxed to an Integer, which is Serializable.
        dispatch(context, XPushReceiver.ACTION_CONNECT_STATUS_CHANGED, connectStatus);
    }

    /**
     * A pass-through message arrived.
     */
    public static void transmitMessage(Context context, XPushMsg message) {
        dispatch(context, XPushReceiver.ACTION_MESSAGE, message);
    }

    /**
     * A notification arrived and was shown.
     */
    public static void transmitNotification(Context context, XPushMsg message) {
        dispatch(context, XPushReceiver.ACTION_NOTIFICATION, message);
    }

    public static void transmitNotificationClick(Context context, XPushMsg message) {
        dispatch(context, XPushReceiver.ACTION_NOTIFICATION_CLICK, message);
    }

    /**
     * Ties the vendor token to this install's registration id on the push server; the outcome
     * goes to the receiver as command 3000 (content: the registration id).
     */
    private static void registerToken(final Context context, String token) {
        // The same id goes out as the content of the 3000 result whether the server call succeeds
        // or fails.
        final String registrationId = AppUtil.getUUID();
        ServiceManager.get().registerToken(registrationId, token, new Observer<RegisterTokenModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RegisterTokenModel model) {
                // A null model, or one whose isSuccess is false, is reported as RESULT_FAIL, with
                // the model's msg as the error, or null when there is no model.
                if (model != null && model.isSuccess()) {
                    transmitCommandResult(context, TYPE_REGISTER_TOKEN, RESULT_SUCCESS, registrationId, null, null);
                } else {
                    transmitCommandResult(context, TYPE_REGISTER_TOKEN, RESULT_FAIL, registrationId, null,
                            model == null ? null : model.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport errors become the same failure result, carrying the exception's
                // message.
                transmitCommandResult(context, TYPE_REGISTER_TOKEN, RESULT_FAIL, registrationId, null, e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Through the dispatcher when one is set; otherwise a broadcast within this app, for the
     * receiver's intent-filter.
     */
    private static void dispatch(Context context, String action, Serializable data) {
        // A null context falls back to sContext, so calls without a context still go out once init
        // has run.
        Context ctx = context == null ? sContext : context;
        if (sPushDispatcher != null) {
            sPushDispatcher.dispatch(ctx, action, data);
        } else {
            Intent intent = new Intent(action);
            // setPackage limits the broadcast to components of this app.
            intent.setPackage(ctx.getPackageName());
            // The receiver reads the event back from this extra, so every payload must be
            // Serializable, as the signature requires.
            intent.putExtra(XPushReceiver.EXTRA_DATA, data);
            ctx.sendBroadcast(intent);
        }
    }
}
