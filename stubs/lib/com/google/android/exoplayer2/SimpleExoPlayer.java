// Stand-in for ExoPlayer 2.11 (not served by any registry here; a media renderer): it keeps the
// player state the app sets and renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private boolean playWhenReady;
    private MediaSource mediaSource;

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Only stores the source; ExoPlayer would begin loading and buffering it here.
     */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void release() {
        playWhenReady = false;
        mediaSource = null;
    }
}
