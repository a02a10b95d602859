/*
 * Callback through which a cursor host hands over its canvas for drawing.
 */
package com.cyretia.livestream.iptv.cursor;

import android.graphics.Canvas;

public interface ICursorManager {


    void onDraw(Canvas canvas);

}
