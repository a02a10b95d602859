/*
 * Shared animation values. SUPPORT_COMPLEX_ANIMATION is fixed once per process from the SDK level,
 * and CUSTOM_SHORT_DURATION is the base cursor move time in milliseconds.
 */
package com.cyretia.livestream.iptv.cursor;

import android.os.Build;

public class AnimationConstants {
    /**
     * API LEVEL is larger than 19
     */
    public static final boolean SUPPORT_COMPLEX_ANIMATION = Build.VERSION.SDK_INT > 19;

    public static final float SCALE_LARGE_RATE = 1.18f;

    public static final int TRANSLATION_FOCUS_Z = 30;

    public static final int CUSTOM_DURATION = 200;
    public static final int CUSTOM_SHORT_DURATION = 150;

}
