package com.cyretia.livestream.iptv.util;

import android.view.View;

/**
 * Events of the search page's number keypad.
 */
public interface SearchNumCallback {
    /**
     * Receives the key as text, not as an int.
     */
    void clickNum(String num);

    void callDismiss();

    /**
     * A key pressed at the keypad's edge; isLeft is true for the left edge, false for the bottom.
     */
    void callKeyUp(View view, boolean isLeft);
}
