/*
 * Wraps one MMKV key-value store, opened by ID in the constructor, with typed get and set methods.
 * Each getter returns its default when the key is absent, and MMKV must be initialised before an
 * instance is built.
 */
package com.evvidor.newtv.liveplugin.utils;

import com.tencent.mmkv.MMKV;

/**
 * 缓存工具类
 */
public class CacheUtil {
    private final MMKV mMMKV;

    public CacheUtil(String file) {
        // The one-argument form opens the store in single-process mode.
        this(file, MMKV.SINGLE_PROCESS_MODE);
    }

    public CacheUtil(String file, int mode) {
        mMMKV = MMKV.mmkvWithID(file, mode);
    }

    public String getString(String key, String defValue) {
        return mMMKV.decodeString(key, defValue);
    }

    public void setString(String key, String value) {
        mMMKV.encode(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mMMKV.decodeBool(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mMMKV.encode(key, value);
    }

    public int getInt(String key, int defValue) {
        return mMMKV.decodeInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mMMKV.encode(key, value);
    }

    public long getLong(String key, long defValue) {
        return mMMKV.decodeLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mMMKV.encode(key, value);
    }

    public void remove(String key) {
        mMMKV.removeValueForKey(key);
    }

    /**
     * Removes every key in the store with this ID, not only the keys written through this wrapper.
     */
    public void clear() {
        mMMKV.clearAll();
    }


}
