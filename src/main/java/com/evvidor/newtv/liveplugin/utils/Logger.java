/*
 * Filters log calls against a static minimum level before forwarding them to android.util.Log; the
 * overloads without a tag use the shared tag from IConstant.
 */
package com.evvidor.newtv.liveplugin.utils;

import android.util.Log;

public class Logger {

    /**
     * These values equal android.util.Log's priority constants.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    /**
     * Starts at ERROR, so v, d, i and the message-only w calls print nothing until setLevel lowers
     * the level.
     */
    private static int sLevel = ERROR;
    private static final String TAG = IConstant.TAG;

    /**
     * No range check is done; a value above ERROR silences every call.
     */
    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void v(String message) {
        v(TAG, message);
    }

    public static void v(String tag, String message) {
        // A message prints when the configured level is at or below its own level, e.g.
        // setLevel(DEBUG) lets d and higher through but not v.
        if (sLevel <= VERBOSE) {
            Log.v(tag, message);
        }
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (sLevel <= DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (sLevel <= INFO) {
            Log.i(tag, message);
        }
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        if (sLevel <= WARN) {
            Log.w(tag, message);
        }
    }

    public static void w(String message, Throwable e) {
        w(TAG, message, e);
    }

    public static void w(String tag, String message, Throwable e) {
        if (sLevel <= ERROR) {
            Log.w(tag, message, e);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (sLevel <= ERROR) {
            Log.e(tag, message);
        }
    }

    public static void e(String message, Throwable e) {
        e(TAG, message, e);
    }

    public static void e(String tag, String message, Throwable e) {
        if (sLevel <= ERROR) {
            Log.e(tag, message, e);
        }
    }
}
