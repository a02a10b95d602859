/*
 * Callback receiving an int type together with a view.
 */
package com.cyretia.livestream.iptv.widget;

import android.view.View;

public interface HorizonBoard {
    void board(int type, View v);
}
