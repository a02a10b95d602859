/*
 * Hook for a view to paint its own background onto a given canvas.
 */
package com.cyretia.livestream.iptv.widget;

import android.graphics.Canvas;

public interface SingleICursorChildViewBg {

    void drawBg(Canvas canvas);
}
