package com.cyretia.livestream.iptv.util;

import android.content.Context;

/**
 * Stand-in for the fetch of the app's remote feature switches, whose server and format are
 * unknown: nothing is fetched and every switch keeps its default (review mode stays off).
 */
public class SwitchConfigGlobal {

    public void getConfig(Context context) {
    }
}
