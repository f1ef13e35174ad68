// Stand-in for Huawei HMS push (com.huawei.hms.push, not served): no HMS server is reached; topic
// calls return a task that finished successfully.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> subscribe(String topic) {
        return new Task<>(null);
    }

    public Task<Void> unsubscribe(String topic) {
        return new Task<>(null);
    }
}
