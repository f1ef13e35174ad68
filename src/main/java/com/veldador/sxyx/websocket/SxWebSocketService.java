/*
 * Started service that keeps the shared SxWebSocketUtils connection up. Each start command
 * reconnects the socket if it is neither open nor connecting. The first start also takes a partial
 * wake lock, and every start returns START_STICKY so the system may restart the service. On API 26
 * and above, a start with ACTION_ALARM makes it a foreground service using the notification from
 * NotificationUtils. On destroy it releases the wake lock and schedules
 * WebSocketJobSchedulerService to run about a minute later, and clients that bind get the service
 * instance through the binder.
 */
package com.veldador.sxyx.websocket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import jiguang.chat.utils.NotificationUtils;

public class SxWebSocketService extends Service {

    public static final String ACTION_ALARM = "SxWebSocketService.Action.Alarm";
    /**
     * 1 × 60 × 1000 = 60,000 ms, used as the job latency, deadline, backoff and period.
     */
    private static final long KEEP_ALIVE_INTERVAL = 1 * 60 * 1000L;
    private static final int GRAY_SERVICE_ID = 1001;
    private SxWebSocketUtils sxWebSocketUtils;
    PowerManager.WakeLock wakeLock;//锁屏唤醒
    /**
     * Makes onDestroy schedule the keep-alive job at most once per service instance.
     */
    private boolean mIsAddAliveAlarm = false;

    public class SxWebSocketServiceBinder extends Binder {

        public SxWebSocketService getService() {
            return SxWebSocketService.this;
        }

    }

    private SxWebSocketServiceBinder mBinder = new SxWebSocketServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service_start", startId + "");

        // The intent is null when the system restarts a START_STICKY service, and in that case the
        // foreground step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
            String action = intent.getAction();
            if (ACTION_ALARM.equals(action)) {
                NotificationCompat.Builder builder = NotificationUtils.getForegroundService(getApplicationContext());
                NotificationManagerCompat.from(this).notify(GRAY_SERVICE_ID, builder.build());
                // The same id 1001 is used for notify and startForeground, so both calls refer to
                // one notification.
                startForeground(GRAY_SERVICE_ID, builder.build());
            }

        }
        initSocketClient();


        // Only the first start takes the lock. Later starts see it non-null and skip, and it is
        // held until onDestroy.
        if (this.wakeLock == null) {
            Log.e("service_init", startId + "");
            acquireWakeLock();
        }

        return Service.START_STICKY;
    }

    private void acquireWakeLock() {
        try {
            if (this.wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen is off, and acquire()
                // with no timeout holds it until release(). If newWakeLock throws, the exception
                // is only logged and wakeLock stays null, so the next start tries again.
                this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
                if (this.wakeLock != null) {
                    this.wakeLock.acquire();
                }
            }
        } catch (Exception ex) {
            Log.e("acquire_wake",ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!this.mIsAddAliveAlarm) {
                this.mIsAddAliveAlarm = true;
                addAliveAlarm();
            }
        }
        super.onDestroy();
    }

    private void initSocketClient() {
        if (sxWebSocketUtils == null) {
            sxWebSocketUtils = SxWebSocketUtils.getInstance();
        }

        SxWebSocketUtils.ConnectStatus status = sxWebSocketUtils.getStatus();

        if (status != SxWebSocketUtils.ConnectStatus.Open && status != SxWebSocketUtils.ConnectStatus.Connecting) {
            sxWebSocketUtils.reConnect();
        }

    }

    private void addAliveAlarm() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Job id 0 is fixed, so scheduling again replaces any pending job with that id.
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(getApplication(), WebSocketJobSchedulerService.class));

            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 the job is one-shot, with latency and deadline both 60 s, so it runs
                // about a minute after destruction. Before 24 it repeats every 60 s.
                builder.setMinimumLatency(KEEP_ALIVE_INTERVAL);
                builder.setOverrideDeadline(KEEP_ALIVE_INTERVAL);
                builder.setBackoffCriteria(KEEP_ALIVE_INTERVAL, JobInfo.BACKOFF_POLICY_LINEAR);
            } else {
                builder.setPeriodic(KEEP_ALIVE_INTERVAL);
            }
            // Keeps the job scheduled across device reboots.
            builder.setPersisted(true);
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        } else {
            PendingIntent pi = PendingIntent.getService(this, 0, getIntentAlarm(this), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            manager.cancel(pi);
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
        }
    }

    /**
     * Builds an intent aimed at this service with ACTION_ALARM, the action onStartCommand checks
     * before going foreground. SxWebSocketJobIntentService also uses it below API 26.
     */
    public static Intent getIntentAlarm(Context context) {
        return getActionIntent(context, ACTION_ALARM);
    }

    private static Intent getActionIntent(Context context, String action) {
        Intent intent = new Intent(context, SxWebSocketService.class);
        intent.setAction(action);
        return intent;
    }
}
