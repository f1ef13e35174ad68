// Stand-in for the Heytap/OPPO push SDK (com.heytap.msp.push, not served): no push server is
// reached; register answers at once with a token made on the device, unRegister with success.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class HeytapPushManager {
    private static ICallBackResultService callback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callBack) {
        callback = callBack;
        String seed = context.getPackageName() + ":" + appKey;
        // appSecret is ignored, and the same package name and key always give the same id.
        callBack.onRegister(0, "oppo-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
    }

    public static void requestNotificationPermission() {
    }

    public static void unRegister() {
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
