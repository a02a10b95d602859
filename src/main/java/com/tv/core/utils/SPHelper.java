/*
 * Wraps a private preferences file with typed reads and a string write; helper instances opened on
 * the same name share the same stored values.
 */
package com.tv.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, the library's own unless a name is given.
 */
public class SPHelper {

    private static final String DEFAULT_NAME = "tv_core_prefs";

    private final SharedPreferences mPrefs;

    public SPHelper(Context context) {
        this(context, DEFAULT_NAME);
    }

    public SPHelper(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and the disk later, so a read right after sees the value,
        // but a process death before the write can lose it.
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }
}
