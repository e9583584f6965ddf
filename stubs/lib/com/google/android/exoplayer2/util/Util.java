// Stand-in for ExoPlayer 2.11 (not served by any registry here; a media renderer): it keeps the
// player state the app sets and renders nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app's version name, which ExoPlayer puts after the application name and a
        // slash.
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.11";
    }
}
