/*
 * Stores the application context in a static field at start-up, for chat code that has no context
 * of its own. Also checks whether this process is in the foreground.
 */
package jiguang.chat.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Base Application of the chat module: keeps the application context for the chat code and tells
 * whether the app is in the background.
 */
public class JGApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * True unless this process is the foreground one (an activity of it is on screen, or it was
     * started to show one).
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager or a process list, the answer defaults to background.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; visible, service and lower
                // levels all read as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // A process list that does not include this process also reads as background.
        return true;
    }
}
