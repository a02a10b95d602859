/*
 * Routes log calls by one static mode: in debug mode they go to Android's log with the message
 * prefixed by LogTag, in file mode they are passed to UploadLogUtils for local saving, and in the
 * other modes nothing happens. Methods taking a tag store it per thread before writing with it.
 * recordTimeElscape and filterLog are helpers, the latter logging whatever the mode.
 */
package com.tv.core.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class LogUtil {
    public static final String LogTag = "liveutv_core:";
    /**
     * Checked by every level method on each call and by isUploadModel(). It starts at LogClose,
     * where every level method outputs nothing; LogReport likewise matches no case.
     */
    private static LogState state = LogState.LogClose;
    /**
     * Each thread starts with LogTag and keeps the last tag it logged with; the tagged methods set
     * it first, so the tag printed is always the one passed in.
     */
    private static ThreadLocal<String> mTagTreadLocal = new ThreadLocal<String>() {
        @Override
        protected String initialValue() {
            return LogTag;
        }
    };

    private enum LogState {
        LogFile, LogDebug, LogClose, LogReport
    }

    public static boolean isUploadModel() {
        return state == LogState.LogFile;
    }

    public static void d(String tag, String logInfo) {
        switch (state) {
            case LogDebug:
                if (!TextUtils.equals(mTagTreadLocal.get(), tag)) {
                    mTagTreadLocal.set(tag);
                }
                Log.d(mTagTreadLocal.get(), LogTag + logInfo);
                break;
            case LogFile:
                // The LogFile case has no break and falls into default, which does nothing. This
                // overload saves only the message, while e, v and i save tag_message.
                UploadLogUtils.getInstance().saveToLocalFile(null, logInfo);
            default:
                break;
        }
    }

    public static void d(String logInfo) {
        switch (state) {
            case LogDebug:
                Log.d(LogTag, LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, logInfo);
            default:
                break;
        }
    }

    public static void w(String tag, String logInfo, Throwable tr) {
        switch (state) {
            case LogDebug:
                if (!TextUtils.equals(mTagTreadLocal.get(), tag)) {
                    mTagTreadLocal.set(tag);
                }
                Log.w(mTagTreadLocal.get(), LogTag + logInfo, tr);
                break;
            case LogFile:
                // The trace of tr follows the message after an underscore, so one saved line holds
                // both.
                UploadLogUtils.getInstance().saveToLocalFile(null, logInfo + "_" + Log.getStackTraceString(tr));
            default:
                break;
        }
    }

    public static void w(String logInfo) {
        switch (state) {
            case LogDebug:
                Log.w(LogTag, LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, logInfo);
            default:
                break;
        }
    }

    public static void e(String logInfo) {
        // LogTag is passed as the tag and prefixed to the message, and the two-argument e adds its
        // own prefix, so file mode saves LogTag_LogTag followed by the message.
        e(LogTag, LogTag + logInfo);
    }

    public static void e(String tag, String logInfo) {
        switch (state) {
            case LogDebug:
                if (!TextUtils.equals(mTagTreadLocal.get(), tag)) {
                    mTagTreadLocal.set(tag);
                }
                Log.e(mTagTreadLocal.get(), LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, tag + "_" + logInfo);
            default:
                break;

        }
    }

    public static void v(String tag, String logInfo) {
        switch (state) {
            case LogDebug:
                if (!TextUtils.equals(mTagTreadLocal.get(), tag)) {
                    mTagTreadLocal.set(tag);
                }
                Log.v(mTagTreadLocal.get(), LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, tag + "_" + logInfo);
            default:
                break;
        }
    }

    public static void v(String logInfo) {
        switch (state) {
            case LogDebug:
                Log.v(LogTag, LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, logInfo);
            default:
        }
    }

    public static void i(String tag, String logInfo) {
        switch (state) {
            case LogDebug:
                if (!TextUtils.equals(mTagTreadLocal.get(), tag)) {
                    mTagTreadLocal.set(tag);
                }
                Log.i(mTagTreadLocal.get(), LogTag + logInfo);
                break;
            case LogFile:
                UploadLogUtils.getInstance().saveToLocalFile(null, tag + "_" + logInfo);
            default:
                break;
        }
    }

    public static void printExcep(Throwable E) {
        switch (state) {
            case LogDebug:
                Log.e(LogTag, LogTag + "printExcep:" + Log.getStackTraceString(E));
                break;
            case LogFile:
                // In file mode only the trace is saved, led by an underscore.
                UploadLogUtils.getInstance().saveToLocalFile(null, "_" + Log.getStackTraceString(E));
            default:
                break;
        }
    }

    /**
     * start_time must come from System.nanoTime(), since the period is measured against it;
     * seconds are truncated, so 2,500,000,000 ns logs as 2 s. Output goes through v(String) and so
     * follows the mode.
     */
    public static void recordTimeElscape(long start_time, String logTag) {
        long period = System.nanoTime() - start_time;
        LogUtil.v(logTag + "耗时:" + String.format("period(nanoseconds): %d, period(seconds): %d",
                period, TimeUnit.NANOSECONDS.toSeconds(period)));
    }

    /**
     * Writes to Android's verbose log under its own tag whatever the mode; a null argument is
     * logged as the text null.
     */
    public static void filterLog(String filterLogTag) {
        final String HistarInfo = "histar_info:";
        Log.v(HistarInfo, filterLogTag + "");
    }
}
