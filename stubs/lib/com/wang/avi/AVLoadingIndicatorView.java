// Stand-in for AVLoadingIndicatorView (com.wang.avi, not served by any registry here): the app only
// shows and hides it, so it is the platform's indeterminate progress spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the platform spinner whatever indicator the layout asks for.
        setIndeterminate(true);
    }
}
