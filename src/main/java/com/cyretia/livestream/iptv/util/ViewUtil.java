/*
 * Null-safe helpers that set the visibility of several views at once and set a view's layout
 * height.
 */
package com.cyretia.livestream.iptv.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static void hideView(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void showView(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void updateLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet given layout params keeps its height unchanged.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Null entries are skipped, so optional views can be passed straight in.
     */
    private static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
