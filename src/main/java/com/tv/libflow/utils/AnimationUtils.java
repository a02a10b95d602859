/*
 * Shakes a view once along one axis: a translate to 10 pixels driven by a one-cycle
 * CycleInterpolator, so the view swings out, back past its start and home within 300 ms.
 */
package com.tv.libflow.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Short shakes that tell the user focus can't move further that way.
 */
public class AnimationUtils {
    private static final float SHAKE_DISTANCE = 10f;
    private static final long SHAKE_DURATION = 300L;

    public static void shakeX(View view) {
        shake(view, new TranslateAnimation(0, SHAKE_DISTANCE, 0, 0));
    }

    public static void shakeY(View view) {
        shake(view, new TranslateAnimation(0, 0, 0, SHAKE_DISTANCE));
    }

    private static void shake(View view, Animation animation) {
        if (view == null) {
            return;
        }
        animation.setDuration(SHAKE_DURATION);
        animation.setInterpolator(new CycleInterpolator(1));
        // Clearing first lets a new shake restart at once on a view that is still shaking.
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
