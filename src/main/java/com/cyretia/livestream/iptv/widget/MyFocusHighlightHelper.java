/*
 * BrowseItemFocusHighlight responds to focus changes by handing each view to a FocusAnimator kept
 * in the view's tag. The animator is created once per view, with its scale read from the zoom
 * index's fraction resource. It drives a focus level between 0 and 1 over time, and each tick maps
 * that level to the view's scale and shadow focus level and, when enabled, a dimmer overlay
 * colour. onInitializeView snaps the level to 0 at once, while onItemFocused animates toward 1 or
 * 0 from wherever the level is.
 */
package com.cyretia.livestream.iptv.widget;

import android.animation.TimeAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.leanback.graphics.ColorOverlayDimmer;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.cyretia.livestream.iptv.R;

/**
 * Public copy of leanback's package-private FocusHighlightHelper.BrowseItemFocusHighlight: a
 * focused item grows by its zoom factor (and brightens, with the dimmer) over 150 ms. Zoom index 5
 * is this app's extra, larger factor.
 */
public class MyFocusHighlightHelper {
    /**
     * Must differ from leanback's ZOOM_FACTOR values, since all are case labels in getResId's
     * switch, and a duplicate case would not compile.
     */
    static final int ZOOM_FACTOR_XLARGE = 5;

    /**
     * Holds only the zoom index and dimmer choice; all per-view state lives in the tagged
     * animators.
     */
    public static class BrowseItemFocusHighlight implements FocusHighlightHandler {
        private static final int DURATION_MS = 150;

        private final int mScaleIndex;
        private final boolean mUseDimmer;

        public BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            // A bad index fails here rather than at first focus; NONE is allowed although getResId
            // has no case for it.
            if (zoomIndex != FocusHighlight.ZOOM_FACTOR_NONE && getResId(zoomIndex) == 0) {
                throw new IllegalArgumentException("Unhandled zoom index");
            }
            mScaleIndex = zoomIndex;
            mUseDimmer = useDimmer;
        }

        @Override
        public void onItemFocused(View view, boolean hasFocus) {
            // Selected state follows focus, so state lists keyed on selected change with it.
            view.setSelected(hasFocus);
            // Not immediate: animates from the current level, so a quick refocus reverses mid-way
            // instead of jumping.
            getOrCreateAnimator(view).animateFocus(hasFocus, false);
        }

        @Override
        public void onInitializeView(View view) {
            // Sets level 0 at once, so a view reused for a new item starts unfocused, without
            // animation.
            getOrCreateAnimator(view).animateFocus(false, true);
        }

        private float getScale(Resources res) {
            // getFraction(id, 1, 1) reads the fraction as a plain multiplier, e.g. 110% gives 1.1;
            // NONE gives 1, meaning no growth.
            return mScaleIndex == FocusHighlight.ZOOM_FACTOR_NONE ? 1f : res.getFraction(getResId(mScaleIndex), 1, 1);
        }

        private FocusAnimator getOrCreateAnimator(View view) {
            // Cached under leanback's own tag id, so each view gets one animator whose level
            // survives between focus events; the scale is fixed when it is first made, even if a
            // helper with another zoom index later handles the view.
            FocusAnimator animator = (FocusAnimator) view.getTag(androidx.leanback.R.id.lb_focus_animator);
            if (animator == null) {
                animator = new FocusAnimator(view, getScale(view.getResources()), mUseDimmer, DURATION_MS);
                view.setTag(androidx.leanback.R.id.lb_focus_animator, animator);
            }
            return animator;
        }
    }

    /**
     * Maps a zoom index to its fraction resource, or 0 when there is none; the constructor uses
     * that 0 to reject unknown indices.
     */
    static int getResId(int zoomIndex) {
        switch (zoomIndex) {
            case FocusHighlight.ZOOM_FACTOR_SMALL:
                return androidx.leanback.R.fraction.lb_focus_zoom_factor_small;
            case FocusHighlight.ZOOM_FACTOR_XSMALL:
                return androidx.leanback.R.fraction.lb_focus_zoom_factor_xsmall;
            case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                return androidx.leanback.R.fraction.lb_focus_zoom_factor_medium;
            case FocusHighlight.ZOOM_FACTOR_LARGE:
                return androidx.leanback.R.fraction.lb_focus_zoom_factor_large;
            case ZOOM_FACTOR_XLARGE:
                return R.fraction.focus_zoom_factor_xlarge;
            default:
                return 0;
        }
    }

    /**
     * One per view; while running, the TimeAnimator calls onTimeUpdate each frame.
     */
    static class FocusAnimator implements TimeAnimator.TimeListener {
        private final View mView;
        private final int mDuration;
        private final ShadowOverlayContainer mWrapper;
        private final float mScaleDiff;
        /**
         * 0 is unfocused and 1 focused; start and delta describe the running animation.
         */
        private float mFocusLevel = 0f;
        private float mFocusLevelStart;
        private float mFocusLevelDelta;
        private final TimeAnimator mAnimator = new TimeAnimator();
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
        private final ColorOverlayDimmer mDimmer;

        FocusAnimator(View view, float scale, boolean useDimmer, int duration) {
            mView = view;
            mDuration = duration;
            // Stored as growth above 1, so level L gives scale 1 + diff × L; with a 1.1 factor,
            // level 0.5 gives 1.05.
            mScaleDiff = scale - 1f;
            // A view that is itself a ShadowOverlayContainer takes shadow and overlay directly;
            // other views go through ShadowOverlayHelper's static setters.
            mWrapper = view instanceof ShadowOverlayContainer ? (ShadowOverlayContainer) view : null;
            mAnimator.setTimeListener(this);
            // Without the dimmer, focus changes only scale and shadow.
            mDimmer = useDimmer ? ColorOverlayDimmer.createDefault(view.getContext()) : null;
        }

        void animateFocus(boolean select, boolean immediate) {
            // Stops any running animation first, so two runs never fight over the level, and the
            // new run starts from where the last frame left it.
            mAnimator.end();
            final float end = select ? 1 : 0;
            if (immediate) {
                setFocusLevel(end);
            } else if (mFocusLevel != end) {
                mFocusLevelStart = mFocusLevel;
                // Delta can be partial: losing focus at level 0.6 animates from 0.6 to 0 over the
                // full 150 ms.
                mFocusLevelDelta = end - mFocusLevelStart;
                mAnimator.start();
            }
        }

        void setFocusLevel(float level) {
            mFocusLevel = level;
            float scale = 1f + mScaleDiff * level;
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            if (mWrapper != null) {
                mWrapper.setShadowFocusLevel(level);
            } else {
                ShadowOverlayHelper.setNoneWrapperShadowFocusLevel(mView, level);
            }
            if (mDimmer != null) {
                mDimmer.setActiveLevel(level);
                // The dimmer derives its paint colour from the level, and that colour is copied to
                // the overlay.
                int color = mDimmer.getPaint().getColor();
                if (mWrapper != null) {
                    mWrapper.setOverlayColor(color);
                } else {
                    ShadowOverlayHelper.setNoneWrapperOverlayColor(mView, color);
                }
            }
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            float fraction;
            // Past the duration, the fraction is clamped to 1 and the animator stopped, so the
            // last frame lands exactly on the target.
            if (totalTime >= mDuration) {
                fraction = 1;
                mAnimator.end();
            } else {
                // E.g. 75 ms into a 150 ms run gives 0.5 before easing.
                fraction = (float) (totalTime / (double) mDuration);
            }
            // Accelerate-decelerate easing is slow at both ends: 0.25 maps to about 0.15, and 0.5
            // stays 0.5.
            fraction = mInterpolator.getInterpolation(fraction);
            setFocusLevel(mFocusLevelStart + fraction * mFocusLevelDelta);
        }
    }
}
