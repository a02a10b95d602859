package com.tv.core.utils.kv;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store: static calls on MMKV's default store. MMKV.initialize must have run
 * (LiveApp.onCreate does it).
 */
public class KVHelper {

    public static void encode(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void encode(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Returns "" for a missing key, never null, so callers can emit the value through RxJava.
     */
    public static String decodeString(String key) {
        // With "" as the default, a missing key never yields null.
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    public static boolean decodeBoolean(String key) {
        // A missing key reads as false.
        return MMKV.defaultMMKV().decodeBool(key, false);
    }

    public static int decodeInt(String key, int defaultValue) {
        // defaultValue comes back only when the key is missing.
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }
}
