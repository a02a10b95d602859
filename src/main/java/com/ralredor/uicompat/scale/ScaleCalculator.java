package com.ralredor.uicompat.scale;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Turns pixel sizes of the 1920x1080 design into pixels of the current screen: widths follow the
 * width ratio, heights the height ratio and text sizes the smaller of the two. The screen size is
 * read on every call, so a configuration change is picked up at once.
 */
public class ScaleCalculator {
    /**
     * Design size in pixels. On a 1920x1080 screen both ratios are 1 and sizes pass through
     * unchanged.
     */
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;
    /**
     * Holds no state; the ratios are recomputed from the display on every call.
     */
    private static final ScaleCalculator INSTANCE = new ScaleCalculator();

    public static ScaleCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * Example: 960 design pixels on a 1280-pixel-wide screen give round(960 * 1280 / 1920) = 640.
     */
    public int scaleWidth(int px) {
        return Math.round(px * widthRatio());
    }

    public int scaleHeight(int px) {
        return Math.round(px * heightRatio());
    }

    /**
     * The smaller ratio keeps text inside boxes scaled on both axes. On 1280x1024 the ratios are
     * 0.667 and 0.948, so 30 px text becomes 20.
     */
    public int scaleTextSize(int px) {
        return Math.round(px * Math.min(widthRatio(), heightRatio()));
    }

    /**
     * Scales the view's fixed width and height (not MATCH_PARENT or WRAP_CONTENT), its margins and
     * padding, and for a TextView that does not scale itself, its text size.
     */
    public void scaleView(View view) {
        // Each call scales the view's current values again, so a view must be passed only once.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive values are fixed pixels. MATCH_PARENT and WRAP_CONTENT are negative
            // and are left as they are.
            if (params.width > 0) {
                params.width = scaleWidth(params.width);
            }
            if (params.height > 0) {
                params.height = scaleHeight(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = scaleWidth(margins.leftMargin);
                margins.rightMargin = scaleWidth(margins.rightMargin);
                margins.topMargin = scaleHeight(margins.topMargin);
                margins.bottomMargin = scaleHeight(margins.bottomMargin);
            }
            // Setting the params again makes the view lay out with the changed values.
            view.setLayoutParams(params);
        }
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        // A ScaleTextView already scaled its text when it was built. Scaling it here too would
        // apply the ratio twice.
        if (view instanceof TextView && !(view instanceof ScaleTextView)) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels; the cast drops the fraction before scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize((int) textView.getTextSize()));
        }
    }

    private static float widthRatio() {
        return metrics().widthPixels / DESIGN_WIDTH;
    }

    private static float heightRatio() {
        return metrics().heightPixels / DESIGN_HEIGHT;
    }

    /**
     * System resources, so the result does not depend on any activity's context.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
