/*
 * Job that starts the background WebSocket service when it is not running: on API 26 and up it
 * goes through StartWebSocketActivity, and below that it starts the service directly.
 */
package com.veldador.sxyx.websocket;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.activity.message.StartWebSocketActivity;
import com.veldador.sxyx.util.AppUtil;

public class WebSocketJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("job", "start");
        startWebsocketService();
        // jobFinished is called right away with false, so no retry is asked for; the true return
        // covers work that has already finished.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    protected void startWebsocketService() {
        try {
            Preferences.init(this);
            if (!AppUtil.isServiceAlice(SxWebSocketService.class.getName())) {
                Log.e("job", "startService");
                if (Build.VERSION.SDK_INT >= 26) {
                    //android 8.0 引入一系列限制
                    StartWebSocketActivity.start(getApplication());
                } else {
                    startService(SxWebSocketService.getIntentAlarm(this));
                }
            }
        } catch (Exception e) {
            Log.e("job", e.getMessage());
        }
    }
}
