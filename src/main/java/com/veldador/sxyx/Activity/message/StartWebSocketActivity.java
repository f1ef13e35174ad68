/*
 * A short-lived, nearly invisible activity that starts SxWebSocketService. start() launches it in
 * a new task; onCreate shrinks its window to one pixel at the top-left corner, starts the service,
 * and finishes the activity after 300 ms. Failures to launch or to start the service are only
 * logged.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.veldador.sxyx.websocket.SxWebSocketService;

public class StartWebSocketActivity extends AppCompatActivity {
    public static void start(Context context) {
        if (context == null)
            return;
        try {
            Intent intent = new Intent(context, StartWebSocketActivity.class);
            // NEW_TASK lets start() be called with a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("webservice_init", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // A 1x1 window at (0,0) keeps the activity from covering the screen while it runs.
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        Log.e("service_Activity", "1");
        try {
            startService(new Intent(this, SxWebSocketService.class));

        } catch (Exception e) {
            Log.e("service_error", e.getMessage());
        }

        // The Handler is tied to the main thread's looper, so finish runs there 300 ms after
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("service_one_activity", "onDestroy");
    }
}
