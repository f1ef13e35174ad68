/*
 * Keep-alive callback that reconnects the shared SxWebSocketUtils socket when onWorking is called
 * and closes it when onStop is called.
 */
package com.veldador.sxyx.websocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.veldador.sxyx.R;

public class KeepLiveWebSocketService implements KeepLiveService {
    /**
     * Built once for the class. Its click listener only logs.
     */
    public static ForegroundNotification foregroundNotification = new ForegroundNotification("", "第三方", R.drawable.ic_small_notifivation, new ForegroundNotificationClickListener() {
        @Override
        public void foregroundNotificationClick(Context context, Intent intent) {
            Log.e("foreground_notification", "1");
            //处理点击事件
        }
    });

    private SxWebSocketUtils sxWebSocketUtils;

    @Override
    public void onWorking() {
        initSocketClient();
    }

    @Override
    public void onStop() {
        // Only an open socket is closed. The reference is then dropped, so the next onWorking
        // fetches the singleton again.
        if (this.sxWebSocketUtils != null) {
            if (this.sxWebSocketUtils.getStatus() == SxWebSocketUtils.ConnectStatus.Open) {
                this.sxWebSocketUtils.close();
            }
            this.sxWebSocketUtils = null;
        }
    }

    private void initSocketClient() {
        if (sxWebSocketUtils == null) {
            sxWebSocketUtils = SxWebSocketUtils.getInstance();
        }

        // The status check and the reConnect call run together under this instance's lock, so
        // another call on the same instance cannot interleave between them.
        synchronized (this) {
            SxWebSocketUtils.ConnectStatus status = sxWebSocketUtils.getStatus();

            // Only states other than Open or Connecting trigger a reconnect, so repeated calls
            // while a connection is in progress leave it alone.
            if (status != SxWebSocketUtils.ConnectStatus.Open && status != SxWebSocketUtils.ConnectStatus.Connecting) {
                sxWebSocketUtils.reConnect();
            }
        }
    }
}
