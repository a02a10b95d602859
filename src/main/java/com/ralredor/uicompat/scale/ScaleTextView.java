package com.ralredor.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size is given in pixels of the 1920x1080 design and scaled to the screen.
 */
public class ScaleTextView extends TextView {

    public ScaleTextView(Context context, AttributeSet attrs) {
        // Passes the default TextView style, so attributes resolve as for a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTextSize is already in pixels; the cast drops the fraction, and the PX unit keeps the
        // scaled value from being converted again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleCalculator.getInstance().scaleTextSize((int) getTextSize()));
    }
}
