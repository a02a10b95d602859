package com.cyretia.livestream.iptv.widget;

import android.view.View;

/**
 * Applies a visual highlight to views as they gain or lose focus.
 */
interface FocusHighlightHandler {

    /**
     * Prepares a view for focus highlighting.
     *
     * @param view The view that should be configured to handle focus highlighting.
     */
    void onInitializeView(View view);

    /**
     * Called when a view's focus state changes.
     *
     * @param view The view that should be configured to handle focus highlighting.
     * @param focused The view's focused state.
     */
    void onItemFocused(View view, boolean focused);
}
