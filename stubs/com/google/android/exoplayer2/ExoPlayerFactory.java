// Stand-in for ExoPlayerFactory of ExoPlayer 2.9 (not in the served exoplayer-core 2.14.2): builds
// the player with 2.14.2's SimpleExoPlayer.Builder, in the running application's context.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector) {
        Context context;
        try {
            // The application comes from a hidden framework method found by reflection, and any
            // reflective failure becomes an IllegalStateException.
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
        return new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
    }
}
