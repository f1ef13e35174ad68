/*
 * Downloads a file from a URL to a local path on a background worker and reports progress in two
 * ways: a custom notification and a listener the caller supplies. startUpdate stores the listener
 * in a static field and sends an intent. onHandleIntent unpacks the intent, and handleUpdate posts
 * the progress notification before calling download, which updates that same notification as bytes
 * arrive. Every notification uses id 0, so the progress view, its cancellation on success and the
 * failure notice all replace one another.
 */
package com.veldador.sxyx.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.veldador.sxyx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateService extends IntentService {

    private static final String ACTION_UPDATE = "com.veldador.sxyx1.service.action.update";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE_NAME = "file_name";
    /**
     * Set when the first download starts; while it is true, handleUpdate returns without doing
     * anything.
     */
    private boolean isRunning = false;
    /**
     * Static because startUpdate runs in the caller before any service instance exists, and this
     * field is how the listener reaches the instance that handles the intent; a later startUpdate
     * call replaces it.
     */
    private static OnProgressListener mProgressListener;
    /**
     * Both this field and notification are filled by notification() and reused by download and
     * handleUpdate, so notification() has to run first.
     */
    private NotificationManager notificationManager;
    private Notification notification;

    public static void startUpdate(final Context context, final String url,
                                   final String path, OnProgressListener listener) {

        mProgressListener = listener;

        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, path);
        context.startService(intent);
    }

    public UpdateService() {
        super("UpdateService");
    }

    /**
     * IntentService calls this on its single worker thread, one intent at a time, so the download
     * and every listener callback run off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("UpdateService","onHandleIntent() "+intent);
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPDATE.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);
                final String path = intent.getStringExtra(EXTRA_FILE_NAME);
                handleUpdate(url, path);
            }
        }
    }

    private void handleUpdate(String url, String path) {
        Log.e("UpdateService","url: "+url+" file: "+path);
        if (isRunning) return;
        isRunning = true;
        notification();
        try {
            boolean success = download(url, path);
            if (success) {
                // A successful download removes the progress notification; a failure instead
                // replaces it, under the same id 0, with a short failure notice.
                notificationManager.cancel(0);
            } else {
                //创建 通知
                // 兼容8.0
                Notification.Builder builder;
                // Android 8.0 (API 26) and later need a channel for every notification; creating
                // channel "sb" again with the same id does not add a second channel.
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel("sb", "update", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    notificationManager.createNotificationChannel(channel);
                    builder = new Notification.Builder(this, "sb");
                } else {
                    builder = new Notification.Builder(this);
                }

                Notification notification = builder.setContentTitle(getString(R.string.app_name))
                        .setContentText("下载失败")//设置通知栏内容
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .getNotification();
                notificationManager.notify(0, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the progress notification from the update_progress layout, with the bar at 0 of 100
     * and the text at "0%". Any exception is only printed, which can leave the fields unset.
     */
    private void notification() {
        try {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            //1.创建一个通知（内容 图标）
            Notification.Builder builder;
            PendingIntent pendingIntent;
            //PendingIntent延期意图
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, RemoteViews.class), PendingIntent.FLAG_UPDATE_CURRENT);


            RemoteViews remoteViews = new RemoteViews(getApplication().getPackageName(), R.layout.update_progress);
            remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
            remoteViews.setTextViewText(R.id.tv_progress, "0%");

            // 兼容8.0
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel("sb", "update", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                notificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(this, "sb");
            } else {
                builder = new Notification.Builder(this);
            }

            // The RemoteViews set as content becomes notification.contentView, which download
            // edits in place and then re-posts.
            notification = builder.setTicker("版本更新")//设置状态栏的标题
                    .setWhen(System.currentTimeMillis())//设置时间发生时间
                    .setSmallIcon(R.mipmap.ic_launcher)//设置小图标
                    .setContentIntent(pendingIntent)//设置通知栏点击意图
                    .setContent(remoteViews)
                    .getNotification();


            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the server answered with a success status and the whole body was
     * written. Any exception yields false, including a failed request. The listener gets
     * onProgress for each chunk, then onInstall with the path (on success only), then onSuccess
     * with the result in every case.
     */
    public boolean download(String url, String path) {
        boolean isSuccess = false;
        InputStream input = null;
        OutputStream output = null;
        Response response = null;
        try {
            // Asking for identity encoding stops OkHttp from transparently decompressing gzip, so
            // the reported Content-Length matches the bytes counted below.
            Request request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build();
            response = new OkHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                File file = new File(path);
                File dirs = file.getParentFile();
                if (dirs != null && !dirs.exists()) {
                    dirs.mkdirs();
                }

                input = response.body().byteStream();
                output = new FileOutputStream(file);

                long contentLength = response.body().contentLength();
                Log.e("download()", "contentLength: " + contentLength);

                long totalloadSize = 0;
                byte[] b = new byte[4096];
                int length;
                int progress = 0;
                int mTmepProgress = 0;

                while ((length = input.read(b)) != -1) {
                    output.write(b, 0, length);
                    totalloadSize += length;

                    // The percentage of contentLength read so far: for example, 409600 of 1024000
                    // bytes gives 0.4 * 100 = 40.
                    progress = (int) (totalloadSize * 1f / contentLength * 100);
                    // The notification is re-posted only after progress has moved at least 10
                    // points, for example at 10 or more from 0, then at 20 or more. This cuts
                    // notification traffic while the listener still gets every chunk.
                    if (progress - mTmepProgress >= 10) {
                        mTmepProgress = progress;
                        notification.contentView.setProgressBar(R.id.progressBar, 100, progress, false);
                        notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
                        notificationManager.notify(0, notification);
                    }
                    Log.e("UpdateService", "download() progress: " + progress + "%");
                    if (mProgressListener != null) mProgressListener.onProgress(progress);
                }
                output.flush();
                isSuccess = true;
                if (mProgressListener != null) mProgressListener.onInstall(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {

            }
            try {
                if (output != null) output.close();
            } catch (IOException ignored) {

            }
        }
        if (mProgressListener != null) mProgressListener.onSuccess(isSuccess);
        return isSuccess;
    }

    @Override
    public void onDestroy() {
        Log.e("UpdateService","onDestroy()");
        // Dropping the static listener stops callbacks into a caller that may have gone away once
        // the service finishes.
        mProgressListener = null;
        super.onDestroy();
    }

    /**
     * Callbacks arrive on the service's worker thread, not on the main thread.
     */
    public interface OnProgressListener {

        void onSuccess(boolean isSuccess);

        void onProgress(int progress);

        void onInstall(String url);
    }

}
