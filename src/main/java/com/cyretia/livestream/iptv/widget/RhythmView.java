/*
 * Draws three bars side by side and makes their heights bounce with looping scale animations, as a
 * small rhythm indicator. The constructor adds each bar and builds one ObjectAnimator for it.
 * Window attach and visibility callbacks then start or cancel the whole set. A start needs four
 * things at once: animation enabled, not already running, attached, and this view visible. The
 * mAnimatorStarted flag keeps start and cancel from running twice in a row, and each start
 * shuffles and staggers the animators so the bars move out of step.
 */
package com.cyretia.livestream.iptv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.ralredor.uicompat.scale.ScaleFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RhythmView extends ScaleFrameLayout {
    /**
     * Number of bars; the child loops and the animator list both rely on it. onLayout gives each
     * bar a fifth of the width, so three bars span the full width.
     */
    private static final int COUNT_ELEMENT = 3;
    /**
     * Milliseconds for one shrink or grow pass, and also the base for the start stagger.
     */
    private static final long DURATION = 800L;
    /**
     * Changing this later does not start or cancel running animators; it only affects the next
     * start attempt.
     */
    private boolean mIsOpenAnimation;
    private List<ObjectAnimator> mAnimators;
    /**
     * Attach state copied from the window callbacks, and whether the animator set is currently
     * running.
     */
    private boolean mIsAttachToWindow, mAnimatorStarted;
    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    public RhythmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimators = new ArrayList<>(COUNT_ELEMENT);
        mIsOpenAnimation = true;
        init();
    }

    public RhythmView(Context context) {
        this(context, null);
    }

    public RhythmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Each pass adds a bar first, then builds an animator that targets the child at the same
        // index.
        for (int index = 0; index < COUNT_ELEMENT; ++index) {
            initViews();
            initAnimator(mAnimators, index);
        }
    }

    public boolean isOpenAnimation() {
        return mIsOpenAnimation;
    }

    public void setOpenAnimation(boolean openAnimation) {
        mIsOpenAnimation = openAnimation;
    }

    private void initViews() {
        View element = new View(getContext());
        element.setBackgroundResource(R.drawable.live_navi_rhy_item_background);
        // The bar draws with the parent's state, so a state-list background can react to this
        // view's pressed, focused or selected state.
        element.setDuplicateParentStateEnabled(true);
        addView(element);
    }

    /**
     * Takes a drawable resource id and replaces each bar's background with it; missing children
     * are skipped.
     */
    public void setColor(int res) {
        for (int index = 0; index < COUNT_ELEMENT; ++index) {
            final View itemView = getChildAt(index);
            if (itemView == null) {
                continue;
            }
            itemView.setBackgroundResource(res);
        }
    }

    /**
     * The same Drawable instance is set on all three bars.
     */
    public void setItemBackgroundDrawable(Drawable drawable) {
        for (int index = 0; index < COUNT_ELEMENT; ++index) {
            final View itemView = getChildAt(index);
            if (itemView == null) {
                continue;
            }
            itemView.setBackgroundDrawable(drawable);
        }
    }

    private void initAnimator(List<ObjectAnimator> list, int index) {
        ObjectAnimator animator = new ObjectAnimator();
        list.add(animator);
        // Scale runs from full height down to 30% and back forever, each direction taking
        // DURATION.
        animator.setFloatValues(1f, 0.3f);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(DURATION);
        // Must follow initViews for this index so that the child at this index exists.
        animator.setTarget(getChildAt(index));
        animator.setPropertyName("scaleY");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs for changes to this view or any ancestor. startAnimator checks only this view's own
        // visibility, so an ancestor becoming visible while this view is hidden starts nothing.
        if (visibility == VISIBLE) {
            startAnimator();
        } else {
            cancelAnimator();
        }

        // The listener hears only changes to this view itself.
        if (changedView == this && mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onVisibilityChanged(changedView, visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachToWindow = true;
        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachToWindow = false;
        cancelAnimator();
    }

    private void startAnimator() {
        if (!mIsOpenAnimation || mAnimatorStarted) {
            return;
        }
        if (!mIsAttachToWindow || getVisibility() != VISIBLE) {
            return;
        }

        mAnimatorStarted = true;
        // Each animator keeps its target, so shuffling only changes which bar gets which delay.
        Collections.shuffle(mAnimators);
        int index = 0;
        for (ObjectAnimator animator : mAnimators) {
            // The delay is 320 ms times the position, so the bars start at 0, 320 and 640 ms.
            animator.setStartDelay((long) (DURATION * 2f / 5f * index));
            performStartAnimator(animator);
            index++;
        }
    }

    private void cancelAnimator() {
        if (!mAnimatorStarted) {
            return;
        }

        // Clearing the flag first lets the next attach or visible event start a fresh, reshuffled
        // run.
        mAnimatorStarted = false;
        for (ObjectAnimator animator : mAnimators) {
            performCancelAnimator(animator);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each bar is a fifth of the width, with one bar-width of space between bars. For a width
        // of 100, the bars occupy 0–20, 40–60 and 80–100.
        int width = (int) ((float) getMeasuredWidth() * 1f / 5f);
        int height = getMeasuredHeight();
        for (int index = 0; index < COUNT_ELEMENT; ++index) {
            int l = width * 2 * index;
            int t = 0;
            final View itemView = getChildAt(index);
            itemView.layout(l, t, l + width, t + height);
            // A pivot at the bottom edge makes the bars shrink toward their base. It is set after
            // layout so that it uses the new height.
            itemView.setPivotY(itemView.getHeight());
        }
    }

    private void performStartAnimator(ObjectAnimator animator) {
        // isStarted is also true during the start delay, so a delayed animator is not started
        // again.
        if (animator == null || animator.isStarted()) {
            return;
        }

        Object o = animator.getTarget();
        if (o instanceof View) {
            // Resets the bar to full height before each run so the first frame matches the
            // animator's starting value.
            resetTarget((View) o);
        }

        animator.start();
    }

    private void resetTarget(View o) {
        View itemView = o;
        itemView.setScaleY(1);
    }

    private void performCancelAnimator(ObjectAnimator animator) {
        // Only started animators are cancelled, and cancel leaves the bar at its current scale.
        if (animator == null || !animator.isStarted()) {
            return;
        }

        animator.cancel();
    }

    public OnVisibilityChangedListener getOnVisibilityChangedListener() {
        return mOnVisibilityChangedListener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        mOnVisibilityChangedListener = onVisibilityChangedListener;
    }

    /**
     * Lets callers react to visibility changes of this view, not of its ancestors.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(View changedView, int visibility);
    }
}
