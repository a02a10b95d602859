/*
 * Methods a view exposes so a cursor manager can find it on screen, request redraws, and attach
 * itself.
 */
package com.cyretia.livestream.iptv.cursor;

import android.graphics.Rect;

public interface ICursorWrapperView {

    void getLocationOnScreen(int[] location);

    void invalidate();
    void invalidate(int left, int top, int right, int bottom);
    void invalidate(Rect dirty);

    void setCursorManager(ICursorManager cursorManager);
}
