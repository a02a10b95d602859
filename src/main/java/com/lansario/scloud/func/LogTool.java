package com.lansario.scloud.func;

import android.util.Log;

/**
 * Log output of the SCE client. A message is written when its android.util.Log priority is at or
 * above the level.
 */
public class LogTool {
    private static final String TAG = "SceCloud";
    /**
     * The default is INFO, so d() writes nothing until the level is lowered to Log.DEBUG or below.
     */
    private static int sLevel = Log.INFO;

    public static void setLogLevel(int level) {
        // No range check: for example, Log.ASSERT is above ERROR and silences every method here.
        sLevel = level;
    }

    public static void d(String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable t) {
        if (sLevel <= Log.INFO) {
            Log.i(TAG, msg, t);
        }
    }

    public static void w(String msg, Throwable t) {
        if (sLevel <= Log.WARN) {
            Log.w(TAG, msg, t);
        }
    }

    public static void e(String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }
}
