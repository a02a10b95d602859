/*
 * Scales a view on both axes together over 150 ms: toBig runs from natural size to the given
 * factors, and toNormal runs from those factors back to 1, so passing toNormal the same factors
 * returns the view to where it began. Start values are fixed rather than read from the view, so a
 * call made mid-animation jumps first.
 */
package com.tv.core.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtils {

	public static void toBig(View vi, float Xscale, float Yscale) {

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(vi, "scaleY", new float[] { 1.0f, Yscale });
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(vi, "scaleX", new float[] { 1.0f, Xscale });

		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animatorX).with(animatorY);
		animSet.setDuration(150);
		animSet.start();

	}

	public static void toNormal(View vi, float Xscale, float Yscale) {
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(vi, "scaleY", new float[] { Yscale, 1.0f });
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(vi, "scaleX", new float[] { Xscale, 1.0f });

		AnimatorSet animSet = new AnimatorSet();
		animSet.play(animatorY).with(animatorX);
		animSet.setDuration(150);
		animSet.start();
	}

}
