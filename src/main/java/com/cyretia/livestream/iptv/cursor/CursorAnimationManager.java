/*
 * Moves a focus cursor drawable across a wrapper view. performItemFocus, run through MyRunnable,
 * turns a focused item or rectangle into a rect in wrapper coordinates. The first result is placed
 * directly; later ones start a ValueAnimator that interpolates from the drawn rect to the new one.
 * Each frame goes through performUpdateCursorDrawable, which sets the drawable's bounds and
 * invalidates the old and new areas together. Move time grows with centre-to-centre distance,
 * capped by mMaxDuration, while show, hide and transitions are delegated to the
 * CursorTransitionDrawable.
 */
package com.cyretia.livestream.iptv.cursor;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

public class CursorAnimationManager implements ICursorManager, IICursorManager {
    private static final String TAG = "CursorAnimationManager";

    /**
     * Cursor coordinates are relative to this view's screen position, and every redraw request
     * goes to it.
     */
    private final ICursorWrapperView mCursorWrapper;

    private Context mContext;
    private CursorTransitionDrawable mCursorTransitionDrawable;

    /**
     * Edges of the latest focus target; they jump to the new target at once, while mCursorRect
     * follows frame by frame.
     */
    private int mCurrentCursorLeft, mCurrentCursorTop, mCurrentCursorRight, mCurrentCursorBottom;

    private Handler mHandler = new Handler();
    private MyRunnable mRunnable = new MyRunnable();
    private boolean isInitialized;
    /**
     * -1 means no cap; getDuration clips only when this is above zero.
     */
    private long mMaxDuration = -1;
    private RectF mDirtyRect = new RectF();
    private Rect mRect = new Rect();
    private View mCurrentFocusView;
    /**
     * mCursorRect is the rect drawn right now; mTempCursorRect is the last target, and
     * isNeedAnimation compares both.
     */
    private RectF mCursorRect = new RectF();
    private RectF mTempCursorRect;
    private ValueAnimator mAnimator;
    /**
     * Travel distance in pixels that takes CUSTOM_SHORT_DURATION at a speed scale of 1.
     */
    private final int mCustomDistance;
    private Interpolator mInterpolator = new DecelerateInterpolator();
    private UpdateListener mUpdateListener = new UpdateListener();
    private ValueTypeEvaluator mValueTypeEvaluator = new ValueTypeEvaluator();

    private float mSpeedScale = 1.0F;

    public CursorAnimationManager(ICursorWrapperView wrapView, int customDistance,
                                  CursorTransitionDrawable cursorTransitionDrawable) {
        if (wrapView == null) {
            throw new RuntimeException("cursor wrapper view must not be null");
        }

        if (cursorTransitionDrawable == null) {
            throw new RuntimeException("cursorTransitionDrawable must not be null");
        }
        mCursorWrapper = wrapView;
        mCursorWrapper.setCursorManager(this);

        mCustomDistance = customDistance;

        setDrawable(cursorTransitionDrawable);
    }

    private void setDrawable(CursorTransitionDrawable cursorTransitionDrawable) {
        mCursorTransitionDrawable = cursorTransitionDrawable;
        cursorTransitionDrawable.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fade frames from the drawable only repaint the current cursor area, widened by
                // one pixel to cover float-to-int truncation.
                mCursorWrapper.invalidate((int) mCursorRect.left - 1, (int) mCursorRect.top - 1, (int) mCursorRect.right + 1, (int) mCursorRect.bottom + 1);
            }
        });
    }

    public int getCurrentCursorLeft() {
        return mCurrentCursorLeft;
    }

    public int getCurrentCursorTop() {
        return mCurrentCursorTop;
    }

    public int getCurrentCursorRight() {
        return mCurrentCursorRight;
    }

    public int getCurrentCursorBottom() {
        return mCurrentCursorBottom;
    }

    public boolean isFixCursor() {
        return isFixLeft() || isFixRight();
    }

    /**
     * True when the focus view's on-screen left edge no longer equals the recorded cursor left; a
     * negative recorded left skips the check.
     */
    public boolean isFixLeft() {
        if (mCurrentFocusView != null && mCurrentCursorLeft >= 0) {
            int[] pos = new int[2];
            mCurrentFocusView.getLocationOnScreen(pos);
            return pos[0] != mCurrentCursorLeft;
        }

        return false;
    }

    public boolean isFixRight() {
        if (mCurrentFocusView != null && mCurrentCursorRight >= 0) {
            int[] pos = new int[2];
            mCurrentFocusView.getLocationOnScreen(pos);
            // Compares the view's right x edge with the cursor's right edge.
            return pos[0] + mCurrentFocusView.getWidth() != mCurrentCursorRight;
        }

        return false;
    }

    public void startTransition(long duration) {
        mCursorTransitionDrawable.startTransition(duration);
    }

    public void revertTransition(long duration) {
        mCursorTransitionDrawable.revertTransition(duration);
    }

    public float getSpeedScale() {
        return mSpeedScale;
    }

    public void setSpeedScale(final float scale) {
        mSpeedScale = scale;
    }

    public void setMaxDuration(long ms) {
        mMaxDuration = ms;
    }

    public Rect getRect() {
        return mRect;
    }

    public View getCurrentFocusView() {
        return mCurrentFocusView;
    }

    /**
     * This is the rect last given to the runnable, not the rect currently drawn.
     */
    public Rect getAimationRect() {
        return mRunnable.mRect;
    }

    /**
     * Cancelling first stops a running move from overwriting this rect on its next frame; the
     * target fields and mTempCursorRect are left untouched.
     */
    public void updateRectImmediately(Rect rect) {
        if (rect == null) return;
        if (mAnimator != null) mAnimator.cancel();
        performUpdateCursorDrawable(rect);
    }

    /**
     * Example: a container at screen (100,50) with rect (10,20,110,80) and a wrapper at (0,40)
     * gives location (110,70), size 100x60, and a cursor at left 110, top 30.
     */
    private void performItemFocus(View currentContainerView, View itemView, Rect rect) {
        int width, height, left, top;
        int[] location = new int[2];
        boolean useAbsoluteCord;

        if (rect == null) {
            // With neither a rect nor an item view there is nothing to aim at, so no state
            // changes.
            if (itemView == null) return;
            itemView.getLocationOnScreen(location);
            width = itemView.getWidth();
            height = itemView.getHeight();
            useAbsoluteCord = false;
        } else {
            // With a rect and both views, the rect is an offset inside the container and gives
            // the cursor's size.
            if (currentContainerView == null || itemView == null) {
                // If either view is missing, the rect is taken as already relative to the wrapper
                // and used as is.
                width = rect.width();
                height = rect.height();
                useAbsoluteCord = true;
            } else {
                currentContainerView.getLocationOnScreen(location);
                location[0] += rect.left;
                location[1] += rect.top;
                width = rect.width();
                height = rect.height();
                useAbsoluteCord = false;
            }
        }

        if (useAbsoluteCord) {
            left = rect.left;
            top = rect.top;
        } else {
            int[] loc2 = new int[2];
            mCursorWrapper.getLocationOnScreen(loc2);
            left = location[0] - loc2[0];
            top = location[1] - loc2[1];
        }

        mCurrentCursorLeft = left;
        mCurrentCursorRight = left + width;
        mCurrentCursorTop = top;
        mCurrentCursorBottom = top + height;
        mCurrentFocusView = itemView;

        RectF current = new RectF(left, top, left + width, top + height);
        // The first placement snaps without animating, because there is no earlier position to
        // move from.
        if (!isInitialized) {
            isInitialized = true;
            mTempCursorRect = current;
            performUpdateCursorDrawable(current);
        } else {
            if (!isNeedAnimation(current)) {
                return;
            } else {
                mTempCursorRect = current;
                startAnimation(current);
            }
        }
    }

    /**
     * The move is skipped only when both the last target and the drawn rect already equal the new
     * rect. A repeated target still animates if a move was interrupted or updateRectImmediately
     * shifted the cursor.
     */
    private boolean isNeedAnimation(RectF rect) {
        return !mTempCursorRect.equals(rect) || !mCursorRect.equals(rect);
    }

    @Override
    public void hideCursor() {
        mCursorTransitionDrawable.hide();
    }

    @Override
    public void hideImmediately() {
        mCursorTransitionDrawable.hideImmediately();
    }

    @Override
    public void showCursor() {
        mCursorTransitionDrawable.show();
    }

    @Override
    public void showImmediately() {
        mCursorTransitionDrawable.showImmediately();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) mCursorTransitionDrawable.draw(canvas);
    }

    private void startAnimation(RectF endRect) {
        if (mAnimator != null) {
            // Reusing the animator keeps one listener and interpolator; cancelling leaves
            // mCursorRect wherever the last frame put it, so the new move starts from there.
            mAnimator.cancel();
        } else {
            mAnimator = new ValueAnimator();
            mAnimator.setInterpolator(mInterpolator);
            mAnimator.addUpdateListener(mUpdateListener);
        }
        // These are centre offsets, not speeds; for example, moving from centre (100,100) to
        // (400,500) gives -300 and -400, so a distance of 500.
        final float velocityX = mCursorRect.centerX() - endRect.centerX();
        final float velocityY = mCursorRect.centerY() - endRect.centerY();

        // mCursorRect is copied because it is rewritten on every frame; passing it directly would
        // let the start value drift.
        mAnimator.setObjectValues(new RectF(mCursorRect), endRect);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setEvaluator(mValueTypeEvaluator);

        mAnimator.setDuration(getDuration((int) Math.sqrt(velocityX * velocityX + velocityY * velocityY)));
        mAnimator.start();
    }

    /**
     * Example: distance 500 with mCustomDistance 250 and scale 1 gives 150*2*1 = 300 ms, clipped
     * to 200 if mMaxDuration is 200. A zero distance, as in a size-only change, gives 150 ms.
     */
    private long getDuration(int distance) {
        long duration;
        if (distance != 0) {
            duration = (long) (AnimationConstants.CUSTOM_SHORT_DURATION * (distance * 1.0f / mCustomDistance) * mSpeedScale);
        } else {
            duration = AnimationConstants.CUSTOM_SHORT_DURATION;
        }
        if (mMaxDuration > 0) {
            return Math.min(mMaxDuration, duration);
        }
        return duration;
    }

    private void performUpdateCursorDrawable(RectF current) {
        // Invalidating the union of the old and new rects erases the cursor's previous position
        // and paints the new one in a single pass.
        mDirtyRect.set(mCursorRect);
        mDirtyRect.union(current);
        mCursorRect.set(current);
        mCursorTransitionDrawable.setBounds(current);

        mCursorWrapper.invalidate((int) mDirtyRect.left - 1, (int) mDirtyRect.top - 1, (int) mDirtyRect.right + 1, (int) mDirtyRect.bottom + 1);
    }

    private void performUpdateCursorDrawable(Rect rect) {
        mDirtyRect.set(mCursorRect);
        mDirtyRect.union(rect.left, rect.top, rect.right, rect.bottom);
        mCursorRect.set(rect);
        mCursorTransitionDrawable.setBounds(rect);

        mCursorWrapper.invalidate((int) mDirtyRect.left - 1, (int) mDirtyRect.top - 1, (int) mDirtyRect.right + 1, (int) mDirtyRect.bottom + 1);
    }

    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the evaluator's shared RectF, and performUpdateCursorDrawable copies
            // its coordinates, so reusing that object on the next frame does not disturb the drawn
            // rect.
            RectF rf = (RectF) animation.getAnimatedValue();
            performUpdateCursorDrawable(rf);
        }
    }

    private class MyRunnable implements Runnable {
        /**
         * Weak references keep a pending run from holding views alive; a cleared reference is
         * passed as null and takes the null-handling branches of performItemFocus.
         */
        WeakReference<View> mTargetView;
        WeakReference<View> mContainerView;
        Rect mRect;

        public void reset() {
            mTargetView = null;
        }

        void setTargetView(View view) {
            mTargetView = new WeakReference<View>(view);
        }

        public void setContainerView(View view) {
            mContainerView = new WeakReference<View>(view);
        }

        public void setRect(Rect value) {
            mRect = value;
        }

        @Override
        public void run() {
            performItemFocus(mContainerView == null ? null : mContainerView.get(),
                    mTargetView == null ? null : mTargetView.get(), mRect);
        }
    }

    private static class ValueTypeEvaluator implements TypeEvaluator<RectF> {
        /**
         * One RectF is reused for every frame, so each evaluate returns the same object with new
         * values.
         */
        RectF mTmpRectF = new RectF();

        public ValueTypeEvaluator() {
        }

        @Override
        public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
            // Each edge moves linearly in the fraction, which has already been shaped by the
            // DecelerateInterpolator; for example, at fraction 0.5 a left edge going from 0 to 100
            // is at 50.
            mTmpRectF.set(startValue.left + (endValue.left - startValue.left) * fraction,
                    startValue.top + (endValue.top - startValue.top) * fraction,
                    startValue.right + (endValue.right - startValue.right) * fraction,
                    startValue.bottom + (endValue.bottom - startValue.bottom) * fraction);
            return mTmpRectF;
        }
    }
}
