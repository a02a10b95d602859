package com.cyretia.livestream.iptv.util;

import android.content.res.Resources;

public class UIUtils {

    /**
     * Whether a touch at x lies on the right half of the screen.
     */
    public static boolean isTouchOnRight(float x) {
        // Compares with half the display width, so x must be a screen coordinate such as
        // getRawX().
        return x > Resources.getSystem().getDisplayMetrics().widthPixels / 2f;
    }
}
