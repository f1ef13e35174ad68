/*
 * Hands out notification builders on two channels: a high-importance one for chat messages and
 * notices, and a minimum-importance one for the ongoing foreground-service notice. Each getter
 * first makes sure its channel exists, then returns a builder that the caller still fills in and
 * posts.
 */
package jiguang.chat.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.veldador.sxyx.R;

/**
 * Notification builders of the chat: one for received messages and notices, one for the
 * foreground socket service. On Android 8 and later each has its own channel.
 */
public class NotificationUtils {

    private static final String CHAT_CHANNEL = "chat_message";
    private static final String SERVICE_CHANNEL = "chat_service";

    /**
     * The channel is created before the builder, so a notification posted on Android 8 or later
     * has a channel to go to. The builder plays the default sound, vibration and lights, and is
     * removed when tapped.
     */
    public static NotificationCompat.Builder getChatNotification(Context context) {
        createChannel(context, CHAT_CHANNEL, context.getString(R.string.chat_channel_name), NotificationManager.IMPORTANCE_HIGH);
        return new NotificationCompat.Builder(context, CHAT_CHANNEL)
                .setSmallIcon(R.drawable.ic_small_notifivation)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Builds an ongoing, minimum-priority notice titled with the channel's own name, which the
     * user cannot swipe away while the service runs.
     */
    public static NotificationCompat.Builder getForegroundService(Context context) {
        createChannel(context, SERVICE_CHANNEL, context.getString(R.string.chat_service_channel_name), NotificationManager.IMPORTANCE_MIN);
        return new NotificationCompat.Builder(context, SERVICE_CHANNEL)
                .setSmallIcon(R.drawable.ic_small_notifivation)
                .setContentTitle(context.getString(R.string.chat_service_channel_name))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN);
    }

    /**
     * Does nothing below API 26, where channels do not exist, and creates nothing when a channel
     * with that id is already registered, so calling it before every notification costs only a
     * lookup.
     */
    private static void createChannel(Context context, String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(id) == null) {
                manager.createNotificationChannel(new NotificationChannel(id, name, importance));
            }
        }
    }
}
