package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

/**
 * The player's progress bar.
 */
public class TVSeekBar extends SeekBar {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public TVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Left and right are the player screen's key seeks, so the focused bar leaves them to it. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the event unhandled, so it goes on to the screen's own key
        // handling instead of also moving the thumb by the bar's key step.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
