/*
 * Helpers that resize, fade, scale and rotate Android views. The fade and scale methods drive the
 * view's own ViewPropertyAnimator. Each cancels whatever that animator is running and keeps a view
 * tag (alpha or scale id) true while its animation runs, clearing it in the end listener.
 * scaleViewNew and the rotation methods start ObjectAnimators instead, and keep them in two static
 * lists so later calls can cancel them. Those methods are synchronized on the class, so they touch
 * the lists one call at a time.
 */
package com.cyretia.livestream.iptv.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.cyretia.livestream.iptv.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationUtil {
    /**
     * Filled by rotationView and reSetRotationView; only clearRotation removes entries, and it
     * cancels and drops all of them at once.
     */
    private static final List<ObjectAnimator> rotaList = new ArrayList<>();
    /**
     * Holds the enlarge sets started by scaleViewNew(target, true); the shrink branch of the same
     * method prunes it.
     */
    private static final List<AnimatorSet> animatorSets = new ArrayList<>();

    /**
     * 因为view的layoutParams可能为null,所以为null的话就默认给创建一个layoutParams
     *
     * @param view
     * @param width
     * @return
     */
    public static boolean setViewWidth(View view, int width) {
        // Compares against the measured width, which is 0 before the first layout, so a request
        // for 0 on an unlaid view is skipped. True means new params were applied.
        if (view.getWidth() == width) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // A view without params also gets MATCH_PARENT as its height, not just the new width.
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = width;
        }

        // Still needed when the existing params object was changed in place, because writing the
        // field alone does not make the view lay out again.
        view.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * 设置高度
     *
     * @param view
     * @param height
     * @return
     */
    public static boolean setViewHeight(View view, int height) {
        if (view.getHeight() == height) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            // Mirrors setViewWidth: a view without params gets MATCH_PARENT as its width.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
        return true;
    }

    public static void alphaOut(final View view) {
        if (view == null) {
            return;
        }

        // 用 Tag 标记透明度动画是否正在进行
        view.setTag(R.id.alpha_animator_id, true);
        // view.animate() hands back the same animator object on every call for a view. So
        // setListener here replaces the listener of any earlier fade or scale, and no duration is
        // set here, so the fade runs with whatever duration was last set on it (250 or 20 ms after
        // a scale call).
        view.animate().cancel();
        view.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(R.id.alpha_animator_id, false);
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * view 从 0 变为 1
     *
     * @param view
     */
    public static void alphaIn(final View view) {
        if (view == null) {
            return;
        }

        // 用 Tag 标记透明度动画是否正在进行
        view.setTag(R.id.alpha_animator_id, true);
        view.animate().cancel();
        // Made visible first so the fade can be seen; alpha rises from its current value, which is
        // 0 after a finished alphaOut.
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(R.id.alpha_animator_id, false);
            }
        });
    }

    /**
     * scale 缩放动画
     *
     * @param view     目标view
     * @param scaleVal 目标比例
     */
    public static void scaleView(final View view, float scaleVal) {
        if (view == null) {
            return;
        }
        // 用 Tag 标记缩放动画是否正在进行
        view.setTag(R.id.scale_animator_id, true);
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Runs from the current scale to scaleVal over 250 ms on both axes.
        view.animate().scaleX(scaleVal)
            .scaleY(scaleVal).setDuration(250)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setTag(R.id.scale_animator_id, false);
                }
            });
    }

    /**
     * 快速缩放到指定比例
     *
     * @param view
     */
    public static void scaleNormalView(final View view, float scaleVal) {
        if (view == null) {
            return;
        }
        // 用 Tag 标记缩放动画是否正在进行
        view.setTag(R.id.scale_animator_id, true);
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Same as scaleView but over 20 ms, so the change looks immediate.
        view.animate().scaleX(scaleVal)
            .scaleY(scaleVal).setDuration(20)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setTag(R.id.scale_animator_id, false);
                }
            });
    }


    /**
     * 为控件默认加焦点缩放动画
     *
     * @param view
     */
    public static void addFocuseListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused view grows to 104% and returns to 100% when focus leaves; this
                // replaces any focus listener already on the view.
                scaleView(v, hasFocus ? 1.04f : 1.0f);
            }
        });
    }

    /**
     * 将子 view 的矩形转换为父容器坐标
     *
     * @param parentV
     * @param child
     * @param r
     * @return
     */
    public static boolean offsetDescendantRectToMyCoords(ViewGroup parentV, View child, Rect r) {
        // On success r is converted in place into parentV's coordinates. If child is not a
        // descendant of parentV, the platform throws IllegalArgumentException, which is logged,
        // and false is returned.
        try {
            //若传过来的view不是parentV的子view会造成异常
            parentV.offsetDescendantRectToMyCoords(child, r);
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * scale次数 是 0.8f & 1.05f
     *
     * @param target   目标View
     * @param isBig    是否是放大动画
     */
    public synchronized static void scaleViewNew(View target, boolean isBig) {
        if (target == null) {
            return;
        }
        // Enlarge path: both axes start at 1 whatever the current scale, dip to 0.8, then
        // overshoot to 1.05 over 300 ms. The set is recorded so a later shrink call for this view
        // can cancel it.
        if (isBig) {
            ObjectAnimator scaleNormalViewTopX =
                ObjectAnimator.ofFloat(target, "ScaleX", 1f, 0.8f, 1.05f);
            ObjectAnimator scaleNormalViewTopY =
                ObjectAnimator.ofFloat(target, "ScaleY", 1f, 0.8f, 1.05f);
            scaleNormalViewTopX.setDuration(300);
            scaleNormalViewTopY.setDuration(300);
            // Create the animator set to play both
            // animations together
            AnimatorSet scaleNormalViewTopSet = new AnimatorSet();
            scaleNormalViewTopSet.play(scaleNormalViewTopX)
                .with(scaleNormalViewTopY);
            scaleNormalViewTopSet.start();
            animatorSets.add(scaleNormalViewTopSet);
        } else {
            if (!animatorSets.isEmpty()) {
                // Walks backwards so remove(i) never shifts an unvisited index. Running sets for
                // other views are kept; running sets for target are cancelled and dropped;
                // finished sets are dropped whatever their view. Example: [A running, B finished,
                // target running] becomes [A running].
                for (int i = animatorSets.size() - 1; i >= 0; i--) {
                    AnimatorSet cTopSet = animatorSets.get(i);
                    if (cTopSet.isRunning()) {
                        // The view is read from the first child animator, the ScaleX one passed to
                        // play().
                        if (((ObjectAnimator) cTopSet.getChildAnimations().get(0)).getTarget() != target) {
                            continue;
                        }
                        cTopSet.cancel();
                    }
                    animatorSets.remove(i);
                }
            }
            // With a single value the animation starts from the view's current scale, so shrinking
            // continues from wherever the cancelled enlargement stopped. It takes 100 ms and is
            // not recorded in the list.
            ObjectAnimator scaleNormalViewTopX = ObjectAnimator.ofFloat(target, "ScaleX", 1f);
            ObjectAnimator scaleNormalViewTopY = ObjectAnimator.ofFloat(target, "ScaleY", 1f);
            // Create the animator set to play both
            // animations together
            AnimatorSet scaleNormalViewTopSet = new AnimatorSet();
            scaleNormalViewTopSet.play(scaleNormalViewTopX)
                .with(scaleNormalViewTopY);
            scaleNormalViewTopSet.setDuration(100);
            scaleNormalViewTopSet.start();
        }
    }


    /**
     * 旋转动画
     *
     * @param target      目标View
     * @param duration    持续时间
     * @param repeatCount 重复次数
     */
    public synchronized static void rotationView(View target, long duration, int repeatCount) {
        // A duration of zero or less is ignored. Each accepted call adds one animator to rotaList,
        // so repeated calls on a view stack animators on its rotation.
        if (target == null || duration <= 0) {
            return;
        }
        // Always restarts from 0 degrees, and the linear interpolator keeps the spin speed even.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(repeatCount);
        rotationAnim.setDuration(duration);
        rotationAnim.start();
        rotaList.add(rotationAnim);
    }

    /**
     * 重置旋转动画
     *
     * @param target 目标View
     */
    public synchronized static void reSetRotationView(View target) {
        if (target == null) {
            return;
        }
        // Zero duration makes the animator jump straight to its end value; like rotationView, it
        // is added to rotaList.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(target, "rotation", 0f, 1f);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(0);
        rotationAnim.setDuration(0);
        rotationAnim.start();
        rotaList.add(rotationAnim);
    }


    /**
     * 停止旋转动画
     */
    public synchronized static void clearRotation() {
        // Cancels the rotations of every view, not just one.
        if (rotaList.isEmpty()) {
            return;
        }
        try{
            // Entries are removed from the end so indices stay valid. If an exception is thrown,
            // it is swallowed and the loop stops, so the entries not yet reached stay in the list.
            for (int i = rotaList.size() - 1; i >= 0; i--) {
                ObjectAnimator cAnim = rotaList.remove(i);
                if (cAnim != null) {
                    cAnim.cancel();
                }
            }
        }catch (Exception ignored){
        }
    }
}
