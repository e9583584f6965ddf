// Stand-in for ExoPlayer 2.11 (not served by any registry here; a media renderer): it keeps the
// player state the app sets and renders nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    /**
     * Both arguments are ignored.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
