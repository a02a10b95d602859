package com.cyretia.livestream.iptv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player's progress bar.
 */
public class TVSeekBar extends SeekBar {

    /**
     * Only the layout-inflation constructor exists, and it adds nothing to SeekBar.
     */
    public TVSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
