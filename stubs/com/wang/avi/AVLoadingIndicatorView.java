// Stand-in for the AVLoadingIndicatorView library's loading view, which no package registry
// serves: the platform's indeterminate ProgressBar spinner with the library's show/hide calls.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Loading spinner. show() shows it and hide() hides it.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the indicator (GONE).
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Shows the indicator (VISIBLE).
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
