/*
 * Offers two separate timers. An instance counts time since start(): a Handler message re-posts
 * itself every second, and each tick measures milliseconds from the start base and passes them to
 * notifyChanged. stop() and onDestroy() remove the pending tick, which ends the chain. onDestroy()
 * also nulls the handler and unregisters listeners, so calling start() afterwards throws
 * NullPointerException. The static start(...) parses an end time and sets up a CountdownView and a
 * hint TextView for the time remaining.
 */
package com.veldador.sxyx.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 倒计时工具类
 */

public class CountDownHelper extends Observable {

    /**
     * One day in milliseconds: 86,400,000.
     */
    public static final long minDay = 24 * 60 * 60 * 1000;
    /**
     * 999 days in seconds, not milliseconds (86,313,600), which is why it is compared with the
     * remaining time divided by 1000.
     */
    public static final long maxDay = 999 * 24 * 60 * 60;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // elapsedRealtime is not moved by wall-clock changes, so the elapsed value stays
            // monotonic even if the user changes the date.
            elapse = SystemClock.elapsedRealtime() - time_start;
            Log.e("handleMessage()", "计时: " + elapse * 1.0f / 1000 + "s, Message: " + msg);
            notifyChanged(elapse);
            // Re-posting with what = -1 keeps the ticks going; start, stop and onDestroy all
            // remove messages by that same code.
            sendEmptyMessageDelayed(-1, 1000);
        }
    };

    // 计时开始
    private long time_start;

    // 计时时长
    private long elapse;

    /**
     * 开始计时
     */
    public void start() {
        // Clearing first keeps a second start() from running two tick chains at once.
        mHandler.removeMessages(-1);
        time_start = SystemClock.elapsedRealtime();
        mHandler.sendEmptyMessageDelayed(-1, 1000);
    }

    /**
     * 停止计时
     */
    public void stop() {
        mHandler.removeMessages(-1);
    }


    public void onDestroy() {
        mHandler.removeMessages(-1);
        mHandler = null;
        unregisterAll();
    }


    /**
     * @param uptv     倒计时显示
     * @param downtv   倒计时提示
     * @param endTime  到期时间
     */
    public static void start(CountdownView uptv, TextView downtv, String endTime, Context context) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date startTime = simpleDateFormat.parse(endTime);

            long time_cz = startTime.getTime() - System.currentTimeMillis();
            // Example: an end time two hours ahead gives 7,200,000 ms, under a day, so this branch
            // runs with the first display flag false.
            if (time_cz > 0 && time_cz < minDay) {
                downtv.setVisibility(View.VISIBLE);
                downtv.setText(context.getString(R.string.surplus));
                uptv.setVisibility(View.VISIBLE);
                uptv.customTimeShow(false, true, true, true, false);
                uptv.start(time_cz);
            } else if (time_cz > 0 && time_cz > minDay) {
                // Example: 1000 days ahead is 86,400,000 s, above maxDay, so only the text is
                // shown and the countdown is hidden.
                if (time_cz / 1000 > maxDay) {
                    downtv.setVisibility(View.VISIBLE);
                    downtv.setText(context.getString(R.string.more_than_the_999_days));
                    uptv.setVisibility(View.GONE);
                } else {
                    downtv.setVisibility(View.VISIBLE);
                    downtv.setText(context.getString(R.string.surplus));
                    uptv.setVisibility(View.VISIBLE);
                    uptv.customTimeShow(true, true, true, true, false);
                    uptv.start(time_cz);
                }
            } else {
                // Reached when the end time is now or already past; the view is stopped and zeroed
                // before it is hidden.
                uptv.stop();
                uptv.allShowZero();
                uptv.setVisibility(View.GONE);
                downtv.setVisibility(View.VISIBLE);
                downtv.setText(context.getString(R.string.out_time));
            }
        } catch (ParseException e) {// 日期异常
            // On an unparsable string both views keep whatever state they had before.
            e.printStackTrace();
        }

    }

}
