/*
 * Provides two timers. Instance methods tick every second from start() and pass the elapsed
 * milliseconds to notifyChanged, inherited from Observable. The static start shows the time left
 * until a date string in a CountdownView and a label, with separate displays for under a day, up
 * to 999 days, more than that, and already passed.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CountDownHelper extends Observable {


    /**
     * One day in milliseconds, matching the millisecond gap it is compared with.
     */
    public static final long minDay = 60L*60L*24L*1000L;
    // 999 days, in seconds
    public static final long maxDay = 60L*60L*24L*999L;

    private long elapse;
    private long time_start;
    /**
     * Clearing pending ticks first means a repeated start restarts the count from 0 rather than
     * running two tick chains.
     */
    public void start() {
        this.mHandler.removeMessages(-1);
        this.time_start = SystemClock.elapsedRealtime();
        this.mHandler.sendEmptyMessageDelayed(-1, 1000L);
    }
    public void stop() {
        this.mHandler.removeMessages(-1);
    }
    /**
     * Must be the final call: mHandler is null afterwards, and every registered observer is
     * removed.
     */
    public void onDestroy() {
        this.mHandler.removeMessages(-1);
        this.mHandler = null;
        this.unregisterAll();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Elapsed time is measured from time_start, not counted in ticks, so a late message
            // still reports the true gap.
            CountDownHelper.this.elapse = SystemClock.elapsedRealtime() - CountDownHelper.this.time_start;
            Log.e("handleMessage()","计时: " + (float) CountDownHelper.this.elapse * 1.0F / 1000.0F + "s, Message: " + message);
            CountDownHelper.this.notifyChanged(CountDownHelper.this.elapse);
            // Each tick schedules the next one, so ticking continues until stop or onDestroy
            // removes message -1.
            this.sendEmptyMessageDelayed(-1, 1000L);
        }
    };
    public static void start(CountdownView cv, TextView text, String time, Context context){
        // Parses using the device's default time zone. A ParseException is only logged, and the
        // views keep their previous state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(time);
            long data1 = d1.getTime();
            long now = System.currentTimeMillis();
            long cha = data1 - now;
            // Under a day, the counter shows hours, minutes and seconds only. Example: 2 hours
            // left gives cha = 7,200,000 ms.
            if (cha > 0&&cha<minDay) {
                    text.setVisibility(View.VISIBLE);
                    text.setText(context.getString(R.string.surplus));
                    cv.setVisibility(View.VISIBLE);
                    cv.customTimeShow(false,true,true,true,false);
                    cv.start(cha);
            } else if (cha > 0&&cha>minDay){
                // The gap is converted to seconds to match maxDay, which is 86,313,600 seconds.
                // Example: 2 days is 172,800 s, so the counter runs with days shown.
                if (cha/1000L>maxDay){
                    text.setVisibility(View.VISIBLE);
                    text.setText(context.getString(R.string.more_than_the_999_days));
                    cv.setVisibility(View.GONE);
                }else {
                    text.setVisibility(View.VISIBLE);
                    text.setText(AppApplication.getContext().getString(R.string.surplus));
                    cv.setVisibility(View.VISIBLE);
                    cv.customTimeShow(true,true,true,true,false);
                    cv.start(cha);
                }
            } else {
                // Reached when the date is now or in the past. The counter is stopped and hidden,
                // and only the label is left showing.
                cv.stop();
                cv.allShowZero();
                cv.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText(AppApplication.getContext().getString(R.string.out_time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
