/*
 * Plays a 300 ms slide on a view, moving it by its own height: enter moves it from one height
 * below into its place, and exit does the reverse.
 */
package com.cyretia.livestream.iptv.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the player's bottom menus in from, and out to, the bottom edge.
 */
public class PlayerMenu {
    private static final long DURATION = 300L;

    public static void enterAnimation(View view) {
        slide(view, 1f, 0f);
    }

    public static void exitAnimation(View view) {
        slide(view, 0f, 1f);
    }

    private static void slide(View view, float fromY, float toY) {
        // RELATIVE_TO_SELF makes 1f the view's own height; the animation only moves what is drawn,
        // so hiding the view after exit must be done separately.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        // Replaces any animation already running on the view.
        view.startAnimation(animation);
    }
}
