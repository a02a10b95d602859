/*
 * Draws a cursor made of one or two drawables, cross-fading between them and fading the whole
 * cursor in and out. Two independent ValueAnimators drive this: the transition animator moves
 * mTransitionAlpha between 255 (first drawable only) and 0 (second only), and the visibility
 * animator moves mVisibilityAlpha between 0 and 255. Each animation tick writes drawable alphas
 * and forwards to the optional external update listener so the owner can redraw. Listeners that
 * are swapped on the two animators keep two status fields in step with each animation's start and
 * end, and draw() reads both status and alpha to decide what to paint.
 */
package com.cyretia.livestream.iptv.cursor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.IllegalFormatFlagsException;

public class CursorTransitionDrawable {

    private Drawable mFirstDrawable;
    private Drawable mSecondDrawable;

    /**
     * Transition states use the values 0 to 3 and visibility states use 4 to 7, each kept in its
     * own field.
     */
    private int mTransitionStatus = STATUS_FIRST;

    /**
     * FIRST and SECOND are rest states; the two TRANSLATING values mark a cross-fade running
     * toward the second drawable or back toward the first.
     */
    private static final int STATUS_FIRST = 0;
    private static final int STATUS_START_TRANSLATING = 1;
    private static final int STATUS_REVERT_TRANSLATING = 2;
    private static final int STATUS_SECOND = 3;

    /**
     * HIDE and SHOW are rest states; the _ING values mark a fade in progress.
     */
    private static final int STATUS_HIDE = 4;
    private static final int STATUS_HIDE_ING = 5;
    private static final int STATUS_SHOW = 6;
    private static final int STATUS_SHOW_ING = 7;

    private int mVisibilityStatus = STATUS_SHOW;

    /**
     * At 255 only the first drawable shows and at 0 only the second; values in between are split
     * between them by setTransitionAlpha.
     */
    private int mTransitionAlpha = 255;
    /**
     * Tracks the visibility animator's current value; draw() paints nothing once it reaches 0.
     */
    private int mVisibilityAlpha = 255;

    private ValueAnimator mTransitionAnimator;
    private ValueAnimator mVisibilityAnimator;

    /**
     * Fired after every alpha change, and with a null argument from the immediate show and hide
     * methods, so an implementation must not assume it receives an animator.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener;

    /**
     * Only one of mStartListener and mRevertListener is attached to the transition animator at a
     * time. Because ValueAnimator.cancel fires onAnimationEnd, cancelling mid-fade also sets the
     * status to that listener's target state while mTransitionAlpha keeps its partial value.
     */
    private Animator.AnimatorListener mStartListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mTransitionStatus = STATUS_SECOND;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mTransitionStatus = STATUS_START_TRANSLATING;
        }
    };
    private Animator.AnimatorListener mRevertListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mTransitionStatus = STATUS_FIRST;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mTransitionStatus = STATUS_REVERT_TRANSLATING;
        }
    };
    /**
     * Show and hide listeners are swapped on the shared visibility animator in the same way, so a
     * cancelled fade reports its own end state before the opposite fade starts.
     */
    private Animator.AnimatorListener mShowListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mVisibilityStatus = STATUS_SHOW;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mVisibilityStatus = STATUS_SHOW_ING;
        }
    };
    private Animator.AnimatorListener mHideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            mVisibilityStatus = STATUS_HIDE;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            mVisibilityStatus = STATUS_HIDE_ING;
        }
    };

    /**
     * The first drawable is required because every draw, alpha and bounds path uses it without a
     * null check. With this constructor the second drawable stays null, which makes both
     * transition methods return early.
     */
    public CursorTransitionDrawable(Drawable firstDrawable) {
        if (firstDrawable == null)
            throw new IllegalFormatFlagsException("first drawable can not be null");
        mFirstDrawable = firstDrawable;
    }

    public CursorTransitionDrawable(Drawable firstDrawable, Drawable secondDrawable) {
        this(firstDrawable);
        mSecondDrawable = secondDrawable;
    }

    public Drawable getFirstDrawable() {
        return mFirstDrawable;
    }

    public Drawable getSecondDrawable() {
        return mSecondDrawable;
    }

    /**
     * Fades to alpha 0 over 200 ms, starting from the current animated value. Hiding in the middle
     * of a show at alpha 120 animates 120 to 0 rather than jumping to 255 first; a new animator
     * has no value yet, so 255 is the default. Any running transition is cancelled first.
     */
    public void hide() {
        if (mVisibilityStatus == STATUS_HIDE || mVisibilityStatus == STATUS_HIDE_ING)
            return;
        checkVisibilityAnimator();
        stopTransitionAnimator();
        Object v = mVisibilityAnimator.getAnimatedValue();
        mVisibilityAnimator.setIntValues(v == null ? 255 : (Integer) v, 0);
        // After the swap, the hide listener rather than the show listener reports this fade, and
        // start() sets STATUS_HIDE_ING.
        mVisibilityAnimator.removeListener(mShowListener);
        mVisibilityAnimator.addListener(mHideListener);
        mVisibilityAnimator.start();
    }

    /**
     * Skips the animation: it cancels any fade, sets the hidden state and alpha directly, and
     * drops the animator. The next show() then builds a new animator whose null animated value
     * makes it start from 0.
     */
    public void hideImmediately() {
        if (mVisibilityStatus == STATUS_HIDE || mVisibilityStatus == STATUS_HIDE_ING)
            return;
        if (mVisibilityAnimator != null)
            mVisibilityAnimator.cancel();
        mVisibilityStatus = STATUS_HIDE;
        mVisibilityAlpha = 0;
        mVisibilityAnimator = null;
        mFirstDrawable.setAlpha(0);
        if (mSecondDrawable != null)
            mSecondDrawable.setAlpha(0);
        if (mAnimatorUpdateListener != null) {
            mAnimatorUpdateListener.onAnimationUpdate(null);
        }
    }
    /**
     * Counterpart of hideImmediately that restores full alpha on both drawables; the next hide()
     * then starts from 255 on a new animator.
     */
    public void showImmediately() {
        if (mVisibilityStatus == STATUS_SHOW || mVisibilityStatus == STATUS_SHOW_ING)
            return;
        if (mVisibilityAnimator != null)
            mVisibilityAnimator.cancel();
        mVisibilityStatus = STATUS_SHOW;
        mVisibilityAlpha = 255;
        mVisibilityAnimator = null;
        mFirstDrawable.setAlpha(255);
        if (mSecondDrawable != null)
            mSecondDrawable.setAlpha(255);
        if (mAnimatorUpdateListener != null) {
            mAnimatorUpdateListener.onAnimationUpdate(null);
        }
    }

    /**
     * Mirror of hide(): it fades from the current animated value, or from 0 on a new animator, up
     * to 255.
     */
    public void show() {
        if (mVisibilityStatus == STATUS_SHOW || mVisibilityStatus == STATUS_SHOW_ING) {
            return;
        }
        checkVisibilityAnimator();
        stopTransitionAnimator();
        Object v = mVisibilityAnimator.getAnimatedValue();
        mVisibilityAnimator.setIntValues(v == null ? 0 : (Integer) v, 255);
        mVisibilityAnimator.removeListener(mHideListener);
        mVisibilityAnimator.addListener(mShowListener);
        mVisibilityAnimator.start();
    }

    /**
     * Builds the 200 ms visibility animator on first use, or cancels the existing one so its last
     * animated value can seed the next fade. Each tick copies the same alpha to both drawables,
     * replacing any cross-fade alphas, then forwards to the external listener.
     */
    private void checkVisibilityAnimator() {
        if (mVisibilityAnimator == null) {
            mVisibilityAnimator = new ValueAnimator();
            mVisibilityAnimator.setDuration(200);
            mVisibilityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mVisibilityAlpha = (Integer) animation.getAnimatedValue();
                    mFirstDrawable.setAlpha((Integer) animation.getAnimatedValue());
                    if (mSecondDrawable != null)
                        mSecondDrawable.setAlpha((Integer) animation.getAnimatedValue());
                    if (mAnimatorUpdateListener != null) {
                        mAnimatorUpdateListener.onAnimationUpdate(animation);
                    }
                }
            });
        } else {
            mVisibilityAnimator.cancel();
        }

    }

    public int getTransitionStatus() {
        return mTransitionStatus;
    }

    /**
     * Cancelling fires the attached transition listener's onAnimationEnd, so the status is set to
     * FIRST or SECOND.
     */
    private void stopTransitionAnimator() {
        if (mTransitionAnimator == null)
            return;
        mTransitionAnimator.cancel();
    }

    /**
     * Cross-fades toward the second drawable by animating 255 to 0, or from the current value if a
     * revert is running; a revert stopped at 180 animates 180 to 0. It returns early without a
     * second drawable, or when the status is SECOND or START_TRANSLATING; in the SECOND case it
     * only sets mTransitionAlpha to 0.
     */
    public void startTransition(long duration) {
        if (mSecondDrawable == null || mTransitionStatus == STATUS_SECOND || mTransitionStatus == STATUS_START_TRANSLATING) {
            if (mTransitionAlpha != 0 && mSecondDrawable != null && !(mTransitionStatus == STATUS_START_TRANSLATING))
                mTransitionAlpha = 0;
            return;
        }
        checkTransitionAnimator(duration);
        Object v = mTransitionAnimator.getAnimatedValue();
        mTransitionAnimator.setIntValues(v == null ? 255 : (Integer) v, 0);
        mTransitionAnimator.removeListener(mRevertListener);
        mTransitionAnimator.addListener(mStartListener);
        mTransitionAnimator.start();
    }

    /**
     * Reverse of startTransition, animating toward 255. When the status is FIRST or
     * REVERT_TRANSLATING it returns after setting mTransitionAlpha to 255.
     */
    public void revertTransition(long duration) {
        if (mSecondDrawable == null || mTransitionStatus == STATUS_FIRST || mTransitionStatus == STATUS_REVERT_TRANSLATING) {
            if (mTransitionAlpha != 255 && mSecondDrawable != null && !(mTransitionStatus == STATUS_START_TRANSLATING))
                mTransitionAlpha = 255;
            return;
        }
        checkTransitionAnimator(duration);
        Object v = mTransitionAnimator.getAnimatedValue();
        mTransitionAnimator.setIntValues(v == null ? 0 : (Integer) v, 255);
        mTransitionAnimator.removeListener(mStartListener);
        mTransitionAnimator.addListener(mRevertListener);
        mTransitionAnimator.start();
    }

    /**
     * Creates the transition animator once and then reuses it. The duration is applied on every
     * call because each start or revert may pass a different value. Cancelling an existing
     * animator leaves its last value for the caller to start from.
     */
    private void checkTransitionAnimator(long duration) {
        if (mTransitionAnimator != null) {
            mTransitionAnimator.cancel();
        } else {
            mTransitionAnimator = new ValueAnimator();
            mTransitionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTransitionAlpha = (Integer) animation.getAnimatedValue();
                    setTransitionAlpha((Integer) animation.getAnimatedValue());
                    if (mAnimatorUpdateListener != null) {
                        mAnimatorUpdateListener.onAnimationUpdate(animation);
                    }
                }
            });
        }
        mTransitionAnimator.setDuration(duration);
    }

    /**
     * Splits the alpha so the two drawables sum to 255: an alpha of 100 gives the first drawable
     * 100 and the second 155.
     */
    private void setTransitionAlpha(int alpha) {
        mFirstDrawable.setAlpha(alpha);
        if (mSecondDrawable != null) {
            mSecondDrawable.setAlpha(255 - alpha);
        }
    }

    public ValueAnimator.AnimatorUpdateListener getAnimatorUpdateListener() {
        return mAnimatorUpdateListener;
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        mAnimatorUpdateListener = animatorUpdateListener;
    }

    /**
     * The first drawable is painted unless the cross-fade has settled on the second or the cursor
     * is fully hidden. The second is painted only once the transition status has left FIRST and
     * while mTransitionAlpha is below 255. At mTransitionAlpha 100 both are drawn, with the second
     * on top.
     */
    public void draw(Canvas canvas) {
        if (mTransitionAlpha > 0 && !(mTransitionStatus == STATUS_SECOND) && mVisibilityAlpha > 0 && !(mVisibilityStatus == STATUS_HIDE))
            mFirstDrawable.draw(canvas);
        if (mSecondDrawable != null && !(mTransitionAlpha >= 255) && !(mTransitionStatus == STATUS_FIRST)
                && mVisibilityAlpha > 0 && !(mVisibilityStatus == STATUS_HIDE))
            mSecondDrawable.draw(canvas);
    }

    /**
     * The int casts truncate, so a bound of 10.7 becomes 10; both drawables share one rectangle.
     */
    public void setBounds(RectF bounds) {
        mFirstDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        if (mSecondDrawable != null)
            mSecondDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    public void setBounds(Rect bounds) {
        mFirstDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        if (mSecondDrawable != null)
            mSecondDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
