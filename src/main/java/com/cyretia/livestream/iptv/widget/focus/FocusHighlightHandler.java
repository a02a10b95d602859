/*
 * Declares two callbacks for a focus highlight effect: preparing a view, then reacting to focus
 * changes.
 */
package com.cyretia.livestream.iptv.widget.focus;

import android.view.View;

interface FocusHighlightHandler {

    void onInitializeView(View view);
    void onItemFocused(View view, boolean hasFocus);

}
