package com.cyretia.livestream.iptv.util;

import android.content.Context;

import com.tv.core.utils.Utils;

/**
 * Application context and language for the app's utilities; App.onCreate initialises it.
 */
public class UtilsConfig {

    private static Context sAppContext;

    public static void init(Context context) {
        // Stores the application context rather than the one passed, so an activity passed here is
        // not held.
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        // Null until init has run.
        return sAppContext;
    }

    public static boolean isLanguageEn() {
        return "en".equals(Utils.getLanguage());
    }
}
