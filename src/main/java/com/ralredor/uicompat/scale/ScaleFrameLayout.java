package com.ralredor.uicompat.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content is laid out in pixels of the 1920x1080 design: each view added to it
 * is scaled to the screen with its whole subtree, except the content of a nested ScaleFrameLayout,
 * which has scaled its own.
 */
public class ScaleFrameLayout extends FrameLayout {

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every other addView overload of ViewGroup ends here, so each way of adding a child gets
     * scaled.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Scales only the subtree present now; views added later to an inner group that is not a
        // ScaleFrameLayout are not scaled.
        scaleTree(child);
    }

    private static void scaleTree(View view) {
        ScaleCalculator.getInstance().scaleView(view);
        // A nested ScaleFrameLayout is itself scaled, but its children are not, so no view is
        // scaled twice.
        if (view instanceof ViewGroup && !(view instanceof ScaleFrameLayout)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleTree(group.getChildAt(i));
            }
        }
    }
}
