/*
 * A FrameLayout holding one full-size SurfaceView, which setPlayer hands to an ExoPlayer. The
 * owner calls setShowParent and attachToActivity before onFullscreen; both are optional, and a
 * missing one only skips its part of the switch. onFullscreen saves the show parent's width and
 * height on entering and writes them back on leaving, while updateFullscreenButton changes only
 * the flag.
 */
package com.veldador.sxyx.Untils.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The headline video's player view: a surface the player draws on. Fullscreen turns the activity
 * to landscape and lets the view's frame (the show parent) fill the screen; leaving it restores both.
 */
public class PlayerView extends FrameLayout {

    private final SurfaceView surface;
    private ViewGroup showParent;
    private Activity activity;
    private boolean fullscreen;
    private ViewGroup.LayoutParams normalParams;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShowParent(ViewGroup parent) {
        showParent = parent;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // A null player is ignored, and the surface stays unattached.
        if (player != null) player.setVideoSurfaceView(surface);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void onFullscreen(boolean on) {
        // Repeating the current state returns early; without this, a second call with true would
        // save the full-screen sizes as the normal ones.
        if (on == fullscreen) return;
        fullscreen = on;
        if (activity != null) {
            activity.setRequestedOrientation(on ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (showParent != null) {
            if (on) {
                ViewGroup.LayoutParams full = showParent.getLayoutParams();
                // Only this copy keeps the old width and height, because the same params object is
                // switched to MATCH_PARENT just below.
                normalParams = new ViewGroup.LayoutParams(full);
                full.width = full.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Setting the params again is what makes the new size take effect in layout.
                showParent.setLayoutParams(full);
            } else if (normalParams != null) {
                // Only width and height are restored; other fields of the params are left as they
                // are now.
                ViewGroup.LayoutParams params = showParent.getLayoutParams();
                params.width = normalParams.width;
                params.height = normalParams.height;
                showParent.setLayoutParams(params);
            }
        }
    }

    /** The view has no button of its own; the state is what the next back press reads. */
    public void updateFullscreenButton(boolean on) {
        // Only the flag changes here, with no orientation or layout change, so a later
        // onFullscreen with the same value returns early.
        fullscreen = on;
    }
}
