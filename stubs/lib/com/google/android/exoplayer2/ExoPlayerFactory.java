// Stand-in for ExoPlayer 2.11 (not served by any registry here; a media renderer): it keeps the
// player state the app sets and renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    /**
     * Both arguments are ignored; ExoPlayer builds the player's renderers around the given track
     * selector, while this player renders nothing.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
