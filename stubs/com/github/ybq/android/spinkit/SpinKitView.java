package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for Android-SpinKit's animated loading indicator (not served): a plain spinning
 * ProgressBar.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        // Only a platform spinner here; SpinKit draws a sprite chosen by its style attribute.
        super(context, attrs);
    }
}
