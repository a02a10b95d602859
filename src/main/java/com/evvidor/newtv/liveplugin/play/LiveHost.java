/*
 * Loads a host class by name from the context's class loader and calls its methods by name through
 * ReflectUtil with a null target object. init must run first and keeps the first class it loads
 * successfully; a failed load leaves the class null, so a later init tries again. Every call
 * catches any Throwable and only logs it, so a missing class or method never reaches the caller.
 * The int arguments are boxed into Object arrays, and calls without arguments share one empty
 * array.
 */
package com.evvidor.newtv.liveplugin.play;

import android.content.Context;

import com.evvidor.newtv.liveplugin.utils.Logger;
import com.evvidor.newtv.liveplugin.utils.ReflectUtil;

import java.util.Collections;
import java.util.Map;

public class LiveHost {
    private final static String TAG = "LiveHost" ;
    /**
     * Shared argument array for calls without parameters; it holds no elements.
     */
    private static final Object[] EMPTY_PARAM = new Object[0];
    private static Class sClazz;

    public static void init(Context context, String liveHostPath) {
        // The null check keeps the first loaded class; repeated calls do not reload it.
        if (sClazz == null) {
            try {
                sClazz = context.getClassLoader().loadClass(liveHostPath);
            } catch (Throwable t) {
                Logger.w(TAG, "init", t);
            }
        }
    }

    public static void setDecoderType(int decoderType) {
        try {
            // The int is boxed to Integer, so how the method is found depends on ReflectUtil's
            // matching.
            ReflectUtil.invoke(null, sClazz, "setDecoderType", new Object[]{decoderType});
        } catch (Throwable t) {
            Logger.w(TAG, "setDecoderType", t);
        }
    }
    public static void switchDecoderType(int decoderType) {
        try {
            ReflectUtil.invoke(null, sClazz, "switchDecoderType", new Object[]{decoderType});
        } catch (Throwable t) {
            Logger.w(TAG, "switchDecoderType", t);
        }
    }

    public static void setVideoPath(String streamUrl, Map<String, String> urlHead) {
        try {
            // A null header map becomes an empty map, so the host method is never given null
            // headers.
            Map<String, String> tmpHeader = urlHead != null ? urlHead : Collections.<String, String>emptyMap();
            ReflectUtil.invoke(null, sClazz, "setVideoPath", new Object[]{streamUrl, tmpHeader});
        } catch (Throwable t) {
            Logger.w(TAG, "setVideoPath", t);
        }
    }

    public static void stopPlayback() {
        try {
            ReflectUtil.invoke(null, sClazz, "stopPlayback", EMPTY_PARAM);
        } catch (Throwable t) {
            Logger.w(TAG, "stopPlayback", t);
        }
    }

    public static void seekTo(int seekTime) {
        try {
            ReflectUtil.invoke(null, sClazz, "seekTo", new Object[]{seekTime});
        } catch (Throwable t) {
            Logger.w(TAG, "seekTo", t);
        }
    }

    public static void onPlay() {
        try {
            ReflectUtil.invoke(null, sClazz, "onPlay", EMPTY_PARAM);
        } catch (Throwable t) {
            Logger.w(TAG, "onPlay", t);
        }
    }

    public static void onBufferStart() {
        try {
            ReflectUtil.invoke(null, sClazz, "onBufferStart", EMPTY_PARAM);
        } catch (Throwable t) {
            Logger.w(TAG, "onBufferStart", t);
        }
    }

    public static void onBufferEnd() {
        try {
            ReflectUtil.invoke(null, sClazz, "onBufferEnd", EMPTY_PARAM);
        } catch (Throwable t) {
            Logger.w(TAG, "onBufferEnd", t);
        }
    }

    /**
     * The error code is passed on boxed, unchanged.
     */
    public static void onChannelInvalid(int errCode) {
        try {
            ReflectUtil.invoke(null, sClazz, "onChannelInvalid", new Object[]{errCode});
        } catch (Throwable t) {
            Logger.w(TAG, "onChannelInvalid", t);
        }
    }

    public static void onChannelShiftFail() {
        try {
            ReflectUtil.invoke(null, sClazz, "onChannelShiftFail", EMPTY_PARAM);
        } catch (Throwable t) {
            Logger.w(TAG, "onChannelShiftFail", t);
        }
    }
}
