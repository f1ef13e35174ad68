// Stand-in for Huawei HMS push (com.huawei.hms.aaid, not served): no HMS server is reached; the
// push token is made on the device from the package name and app id.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        // Never throws ApiException and blocks nothing, so unlike HMS it also works on the main
        // thread.
        String seed = context.getPackageName() + ":" + appId + ":" + scope;
        return "hms-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
