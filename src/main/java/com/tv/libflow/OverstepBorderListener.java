package com.tv.libflow;

import android.view.View;

/**
 * Told when a direction key would move focus out of a grid.
 */
public interface OverstepBorderListener {
    /**
     * @param view      the focused item view
     * @param direction 0 left, 1 up, 2 right, 3 down
     * @return true to consume the key, false to let the grid handle it
     */
    boolean onOverstepBorder(View view, int direction);
}
