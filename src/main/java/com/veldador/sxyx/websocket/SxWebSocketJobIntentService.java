/*
 * Queued through JobIntentService, the work restarts SxWebSocketService when AppUtil reports it is
 * not running, and swallows any exception.
 */
package com.veldador.sxyx.websocket;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;

import com.veldador.sxyx.activity.message.StartWebSocketActivity;
import com.veldador.sxyx.util.AppUtil;

/**
 * <p>描述：定义任务</p>
 */
public class SxWebSocketJobIntentService extends JobIntentService {

    /**
     * Fixed id, so every enqueueWork call feeds the same job.
     */
    private static final int JOB_ID = 999;//任务ID

    /**
     * 开启任务
     */
    public static void enqueueWork(Context context, Intent work) {

        enqueueWork(context, SxWebSocketJobIntentService.class, JOB_ID, work);
    }

    /**
     * 处理任务
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            boolean sAlice = AppUtil.isServiceAlice(SxWebSocketService.class.getName());
            if (!sAlice) {
                // From API 26 this starts StartWebSocketActivity instead of the service. Older
                // versions start the service directly with its alarm intent.
                if (Build.VERSION.SDK_INT >= 26) {
                    StartWebSocketActivity.start(getApplication());
                } else {
                    startService(SxWebSocketService.getIntentAlarm(this));
                }
            }
        } catch (Exception e) {
        }

    }
}
