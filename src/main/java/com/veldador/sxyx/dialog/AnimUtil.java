/*
 * Wraps an Android ValueAnimator. Call setValueAnimator() first, register the listeners in any
 * order, then call startAnimator().
 */
package com.veldador.sxyx.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One value animation (e.g. the dimming behind a popup): runs from start to end over the
 * duration, telling the update listener each value and the end listener when it ends.
 */
public class AnimUtil {

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    private ValueAnimator valueAnimator;
    private UpdateListener updateListener;
    private EndListener endListener;

    /**
     * Each call builds a new animator. The wrapper listeners read the fields at callback time, so
     * listeners set after this call still receive events. Example: start 1f, end 0.5f and duration
     * 300 report values falling from 1 to 0.5 over 300 ms.
     */
    public void setValueAnimator(float start, float end, long duration) {
        valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener != null) {
                    // The cast holds because ofFloat produces Float values.
                    updateListener.progress((Float) animation.getAnimatedValue());
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
    }

    /**
     * Keeps one listener, and a second call replaces the first.
     */
    public void addUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void addEndListner(EndListener endListener) {
        this.endListener = endListener;
    }

    public void startAnimator() {
        // Does nothing unless setValueAnimator() was called first.
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }
}
