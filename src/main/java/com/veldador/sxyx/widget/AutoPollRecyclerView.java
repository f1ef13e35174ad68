/*
 * Scrolls itself 2 px on each axis about every 16 ms, using a runnable that reposts itself on the
 * view's message queue while running is true. start and stop flip the flag and add or remove the
 * posted callback, and leaving the window calls stop.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A list that, once started, keeps scrolling itself a few pixels every frame until stopped. */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long DELAY_MS = 16;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A callback already taken off the queue before stop still runs once, and exits here.
            if (!running) return;
            scrollBy(2, 2);
            postDelayed(this, DELAY_MS);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Without this, a second start would post a second copy of the loop and double the scroll
        // speed.
        if (running) stop();
        running = true;
        postDelayed(poll, DELAY_MS);
    }

    public void stop() {
        running = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop so that the view does not keep posting to itself after it leaves the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
