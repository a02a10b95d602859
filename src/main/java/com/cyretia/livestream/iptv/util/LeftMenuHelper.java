/*
 * Static helpers for a vertical grid menu on a TV-style layout. Views carry their Presenter view
 * holder, their item and their running animators as tags, so helpers can reuse or cancel one
 * animator per view instead of stacking new ones. The size helpers write LayoutParams directly,
 * and the width and height animators share one tag key, so only one layout animation per view is
 * tracked at a time. Two rect calculators predict where the selected row will sit in the grid
 * after scrolling. The transition pair freezes and then restores the grid's pruning, focus search
 * and scrolling. The remaining helpers guard selection indices, fade, scale and shake views.
 */
package com.cyretia.livestream.iptv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;

public class LeftMenuHelper {

    /**
     * Marquee scrolling runs only for the focused case, otherwise text ends in an ellipsis. A
     * repeat limit of -1 makes the marquee repeat indefinitely.
     */
    public static void setHorseRaceLamp(TextView textView, boolean focusIsChannelView) {
        textView.setEllipsize(focusIsChannelView ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(-1);
    }

    /**
     * Stores the holder under the same tag key as setLoginViewHolder, so whichever runs last wins.
     */
    public static void setViewHolder(View view, Presenter.ViewHolder viewHolder) {

        if (view == null) return;

        view.setTag(R.id.item_view_viewholder, viewHolder);

    }

    public static void setLoginViewHolder(View view, Presenter.ViewHolder viewHolder) {
        if (view == null) return;
        view.setTag(R.id.item_view_viewholder, viewHolder);

    }

    public static void setItem(View view, Object item) {

        if (view == null) return;

        view.setTag(R.id.item_view_item, item);

    }


    /**
     * Returns null when the tag is absent or holds anything other than a Presenter.ViewHolder.
     */
    public static Presenter.ViewHolder getViewHolder(View view) {
        if (view == null) return null;
        Object object = view.getTag(R.id.item_view_viewholder);
        if (object instanceof Presenter.ViewHolder) {
            return (Presenter.ViewHolder) object;
        }
        return null;
    }

    public static Object getItem(View view) {
        if (view == null) return null;
        return view.getTag(R.id.item_view_item);
    }



    /**
     * Sets the color at once with no animator, and returns early when it is already the target.
     */
    public static void performTextColorAnimation(int targetColor, final TextView textView) {
        int currentTextColor = textView.getCurrentTextColor();
        if (currentTextColor == targetColor) return;
        textView.setTextColor(targetColor);
    }


    /**
     * Reuses the animator cached on the view. A single float value makes it animate from the
     * current translationY to moveY. The 150 ms duration is set only when the animator is first
     * created.
     */
    public static void performMoveTitleWrapperTop(View view, int moveY) {
        Object object = view.getTag(R.id.item_translation_animator_id);
        if (object != null && object instanceof ObjectAnimator) {
            ValueAnimator valueAnimator = (ValueAnimator) object;
            valueAnimator.setFloatValues(moveY);
            valueAnimator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", moveY);
            animator.setDuration(150);
            view.setTag(R.id.item_translation_animator_id, animator);
            animator.start();
        }

    }

    /**
     * Assumes every row is screenHeight tall and returns the rect, in grid coordinates, where row
     * selectIndex will rest. The row is centred unless the list is too short above or below it.
     * Example with grid height 600, rows of 100 and 20 rows: index 1 gives 100..200, aligned to
     * the top; index 10 gives 250..350, centred; index 18 gives 400..500, aligned to the bottom.
     */
    public static Rect getTargetItemPosition(VerticalGridView categoryGridView, int screenHeight,
                                             int selectIndex
    ) {
        int visiableHeight = categoryGridView.getHeight();
        int gridViewWidth = categoryGridView.getWidth();

        if (visiableHeight == 0) return null; //RecyclerView 还没有加载时

        int screenListItemHeight = screenHeight;

        // Top offset that centres one row: (600 - 100) / 2 = 250 in the example.
        int targetMarginTop = (visiableHeight - screenListItemHeight) / 2;

        Rect targetRect = new Rect(0, targetMarginTop, gridViewWidth, targetMarginTop + screenListItemHeight);


        // The row height and the centred row height are the same value here, unlike
        // getCategoryTargetItemPosition.
        int listItemHeight = screenHeight;
        //RecyclerView 所有item的总高度
        int listViewHeight = listItemHeight * categoryGridView.getLayoutManager().getItemCount();


        if (listViewHeight < visiableHeight || selectIndex * listItemHeight < targetRect.top) { //RecyclerView所有的item高度不足以占满RecyclerView ||  上面的Item无法填充满目标Item上方空间,顶部对齐
            int margin = selectIndex * listItemHeight;
            targetRect = new Rect(0, margin, gridViewWidth, margin + listItemHeight);
        } else {
            int bottomAlignItemTop = (categoryGridView.getLayoutManager().getItemCount() - selectIndex) * listItemHeight; //选中后 底部对齐 时，此Item 的position
            if (bottomAlignItemTop < visiableHeight - targetRect.top) { //下面的Item无法填充满目标Item下方空间,底部对齐
                int startPos = visiableHeight - bottomAlignItemTop;
                targetRect = new Rect(0, startPos, gridViewWidth, startPos + listItemHeight);
            }

        }

        return targetRect;
    }


    /**
     * Same placement as getTargetItemPosition, except the selected row is visiableListItemHeight
     * tall and every other row is screenHeight tall. Example with grid height 600, other rows 100,
     * selected row 150 and 10 rows: index 5 is centred at 225..375; index 8 is bottom-aligned at
     * 350..500, leaving 500..600 for row 9.
     */
    public static Rect getCategoryTargetItemPosition(VerticalGridView categoryGridView,
                                                     int screenHeight,
                                                     int visiableListItemHeight,
                                                     int selectIndex
    ) {
        int visiableHeight = categoryGridView.getHeight();
        int gridViewWidth = categoryGridView.getWidth();

        if (visiableHeight == 0) return null;

        // Centres the taller selected row: (600 - 150) / 2 = 225 in the example.
        int targetMarginTop = (visiableHeight - visiableListItemHeight) / 2;

        Rect targetRect = new Rect(0, targetMarginTop, gridViewWidth, targetMarginTop + visiableListItemHeight);


        int listItemHeight = screenHeight;
        int realListHeight = (categoryGridView.getLayoutManager().getItemCount() - 1) * listItemHeight + visiableListItemHeight; //RecyclerView中item实际的totalheight


        if (realListHeight < visiableHeight || selectIndex * listItemHeight < targetRect.top) { //RecyclerView所有的item高度不足以占满RecyclerView ||  上面的Item无法填充满目标Item上方空间,顶部对齐

            int margin = selectIndex * listItemHeight;
            targetRect = new Rect(0, margin, gridViewWidth, margin + visiableListItemHeight);
        } else {
            // Height of the rows below the selection, e.g. (10 - 8 - 1) * 100 = 100 for index 8.
            int bottomAlignItemTop = (categoryGridView.getLayoutManager().getItemCount() - selectIndex - 1) * listItemHeight;
            if (bottomAlignItemTop + visiableListItemHeight < visiableHeight - targetRect.top) { //下面的Item无法填充满目标Item下方空间,底部对齐
                int startPos = visiableHeight - bottomAlignItemTop - visiableListItemHeight;
                targetRect = new Rect(0, startPos, gridViewWidth, startPos + visiableListItemHeight);
            }
        }
        return targetRect;
    }



    /**
     * Keeps off-screen children attached and blocks focus search so key presses can't move focus
     * while a transition runs. Pair it with onTransitionEnd, which restores both and also enables
     * child layout animation and scrolling.
     */
    public static void onTransitionStart(VerticalGridView verticalGridView) {
        if (verticalGridView != null) {

            verticalGridView.setPruneChild(false);
            verticalGridView.setFocusSearchDisabled(true);

        }
    }


    public static void onTransitionEnd(VerticalGridView verticalGridView) {
        if (verticalGridView != null) {

            verticalGridView.setAnimateChildLayout(true);
            verticalGridView.setPruneChild(true);
            verticalGridView.setFocusSearchDisabled(false);
            verticalGridView.setScrollEnabled(true);
        }
    }

    /**
     * Always returns true. A view with no params gets new ones with height MATCH_PARENT.
     */
    public static boolean setViewWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = width;
        }

        view.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Returns false without touching params when the laid-out height already equals the target. A
     * view with no params gets new ones with width MATCH_PARENT.
     */
    public static boolean setViewHeight(View view, int height) {
        int viewHeight = view.getHeight();
        if (viewHeight == height) return false;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }

        view.setLayoutParams(layoutParams);
        return true;
    }

    public static void layoutWidthAnimation(final View view, int moveWidth, long duration) {
        int viewWidth = view.getWidth();
        // Already at the target width: the params are still written so they match, and any running
        // animator is left alone.
        if (viewWidth == moveWidth) {
            setViewWidth(view, moveWidth);
            return;
        }
        // The same tag is shared with performLayoutHeightAnimation; only an animator created
        // here for the width is reused.
        Object object = view.getTag(R.id.item_layout_animator_id);

        // Cancels whatever sits under the shared tag, including a height animator, so two
        // animators never write the same params.
        if (object != null) {
            Animator animator = (Animator) object;
            animator.cancel();
        }

        if (object instanceof ValueAnimator
                && "width".equals(((ValueAnimator) object).getValues()[0].getPropertyName())) {
            ValueAnimator valueAnimator = (ValueAnimator) object;
            valueAnimator.setIntValues(viewWidth, moveWidth);
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        } else {

            // The holder name "width" is only the marker checked above. The update listener writes
            // the value into the params itself.
            ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt("width", viewWidth, moveWidth));
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Frames are skipped while the view has no params.
                    if (layoutParams != null) {
                        layoutParams.width = value;
                        view.setLayoutParams(layoutParams);

                    }
                }
            });

            view.setTag(R.id.item_layout_animator_id, valueAnimator);
            valueAnimator.start();

        }
    }

    /**
     * Cancels the running animator first so its later frames can't overwrite the width set here.
     */
    public static void performLayoutWidthAnimationImmediately(final View finalItemView, int moveWidth) {

        Object object = finalItemView.getTag(R.id.item_layout_animator_id);

        if (object != null) {
            Animator animator = (Animator) object;
            animator.cancel();

        }
        setViewWidth(finalItemView, moveWidth);

    }

    public static void performLayoutWidthAnimation(final View finalItemView, int moveWidth) {
        LeftMenuHelper.layoutWidthAnimation(finalItemView, moveWidth, 150);
    }


    /**
     * Reuses any ValueAnimator stored under the shared tag, changing only its int values, so its
     * duration, interpolator and update listener stay as they were when it was created.
     */
    public static void performLayoutHeightAnimation(int moveHeight, final View view) {
        int viewHeight = view.getHeight();

        Object object = view.getTag(R.id.item_layout_animator_id);

        if (object != null && object instanceof ValueAnimator) {
            ValueAnimator valueAnimator = (ValueAnimator) object;
            valueAnimator.setIntValues(viewHeight, moveHeight);

            valueAnimator.start();
        } else {

            ValueAnimator valueAnimator = ValueAnimator.ofInt(viewHeight, moveHeight);
            valueAnimator.setDuration(150);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = value;
                    view.setLayoutParams(layoutParams);

                }
            });

            view.setTag(R.id.item_layout_animator_id, valueAnimator);
            valueAnimator.start();

        }

    }

    /**
     * The alpha tag is true while the fade runs and false once it ends. INVISIBLE at the end keeps
     * the view's layout space.
     */
    public static void alphaOut(final View instructionView) {
        if (instructionView == null) return;
        instructionView.setTag(R.id.alpha_animator_id, true);
        instructionView.animate().cancel();
        instructionView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                instructionView.setTag(R.id.alpha_animator_id, false);
                instructionView.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Makes the view visible before fading, so a view hidden by alphaOut fades up from its current
     * alpha.
     */
    public static void alphaIn(final View instructionView) {
        if (instructionView == null) return;
        instructionView.setTag(R.id.alpha_animator_id, true);
        instructionView.animate().cancel();
        instructionView.setVisibility(View.VISIBLE);
        instructionView.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                instructionView.setTag(R.id.alpha_animator_id, false);
            }
        });
    }


    /**
     * Skips the call when scaleX already equals the target; scaleY is not compared.
     */
    public static void scaleView(final View instructionView, float scale) {
        if (instructionView == null) return;
        if (instructionView.getScaleX() == scale) return;
        instructionView.setTag(R.id.scale_animator_id, true);
        instructionView.animate().cancel();
        instructionView.setVisibility(View.VISIBLE);
        instructionView.animate().scaleX(scale).scaleY(scale).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                instructionView.setTag(R.id.scale_animator_id, false);
            }
        });

    }

    /**
     * Returns false instead of throwing when v is not a descendant of viewGroup, leaving newRect
     * unchanged.
     */
    public static boolean offsetDescendantRectToMyCoords(ViewGroup viewGroup, View v, Rect newRect) {
        try {
            viewGroup.offsetDescendantRectToMyCoords(v, newRect);
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Returns false when the grid is null, the position is not below the item count, or
     * setSelectedPosition throws IndexOutOfBoundsException.
     */
    public static boolean performSetSelectPosition(VerticalGridView verticalGridView, int position) {
        boolean check = checkSelectPosition(verticalGridView, position);
        if (!check) return false;
        try {
            verticalGridView.setSelectedPosition(position);
            return true;
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return false;
    }


    public static boolean checkSelectPosition(VerticalGridView verticalGridView, int position) {
        if (verticalGridView == null) return false;
        int count = verticalGridView.getLayoutManager().getItemCount();
        return count > position;
    }


    /**
     * Requests a layout only if none is pending, so the ellipsis is recomputed for the new text.
     */
    public static void setEllipsizeText(TextView subTitleView, String text) {
        if (subTitleView == null) return;
        subTitleView.setText(text);
        if (!subTitleView.isLayoutRequested()) {
            subTitleView.requestLayout();
        }

    }

    /**
     * Clamps index into 0..count-1 and returns -1 for a null grid or an empty list. Example with 5
     * items: -3 gives 0, 7 gives 4, 2 gives 2.
     */
    public static int getIndex(VerticalGridView verticalGridView, int index) {
        if (verticalGridView == null) return -1;
        int count = verticalGridView.getLayoutManager().getItemCount();
        if (count == 0) return -1;
        if (index < 0) {
            return 0;
        }

        if (index >= count) {
            return count - 1;
        }

        return index;
    }


    /**
     * Invisible or gone views are skipped. clearAnimation stops any running view animation before
     * the shake starts.
     */
    public static void shakeAnimation(View view, int animationId) {
        if (view == null) return;
        if (view.getVisibility() != View.VISIBLE) return;

        view.clearAnimation();
        Context context = view.getContext();
        Animation shake = AnimationUtils.loadAnimation(context, animationId);

        view.startAnimation(shake);
    }
    /**
     * Shifts the view 20 px sideways or 50 px vertically in absolute pixels, then reverses once,
     * so it goes out and back over 400 ms in total. Codes other than 0 to 3 do nothing.
     */
    public static void performDisableAnimation(View view, int shakeMenu) {
        if (view == null) return;
        Animation translateAnimation = null;
        switch (shakeMenu) {
            case 1: //下y的值变大
                translateAnimation = new TranslateAnimation(0, 0, 0, 50);
                break;
            case 3: //上 y的值变小
                translateAnimation = new TranslateAnimation(0, 0, 0, -50);
                break;
            case 0: // 左 x的值变小
                translateAnimation = new TranslateAnimation(0, -20, 0, 0);
                break;
            case 2: //右 x的值变大
                translateAnimation = new TranslateAnimation(0, 20, 0, 0);
                break;
        }
        if (translateAnimation != null) {
            translateAnimation.setDuration(200);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(translateAnimation);
        }
    }
}
