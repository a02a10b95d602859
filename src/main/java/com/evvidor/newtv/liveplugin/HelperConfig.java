/*
 * Keeps a persistent count of render plays that is tied to the current system build. init compares
 * the stored build symbol with the current one and clears the count when they differ, so a system
 * update starts counting again from zero. isRenderPlay turns true once the count exceeds 5, which
 * is after the sixth addRenderPlay.
 */
package com.evvidor.newtv.liveplugin;

import android.os.Build;

import com.evvidor.newtv.liveplugin.utils.CacheUtil;

public class HelperConfig {
    private static final HelperConfig INSTANCE = new HelperConfig();
    private final String RENDER_PLAY_SYMBOL = Build.TIME + "_" + Build.VERSION.RELEASE;
    /**
     * CACHE_NAME is a compile-time constant, so it already has its value although INSTANCE is
     * built above its declaration.
     */
    private final CacheUtil CACHE_UTIL = new CacheUtil(CACHE_NAME, 2);
    private static final String CACHE_NAME = "helper_config";
    private static final String KEY_RENDER_PLAY_SYMBOL = "render_play_symbol";
    private static final String KEY_RENDER_PLAY_TIMES = "render_play_times";

    private HelperConfig() {

    }

    public static HelperConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        String renderPlaySymbol = CACHE_UTIL.getString(KEY_RENDER_PLAY_SYMBOL, null);
        // On first run only the symbol is stored; there is no count yet to clear.
        if (renderPlaySymbol == null) {
            CACHE_UTIL.setString(KEY_RENDER_PLAY_SYMBOL, RENDER_PLAY_SYMBOL);
        } else if (!renderPlaySymbol.equals(RENDER_PLAY_SYMBOL)) {
            CACHE_UTIL.setString(KEY_RENDER_PLAY_SYMBOL, RENDER_PLAY_SYMBOL);
            CACHE_UTIL.remove(KEY_RENDER_PLAY_TIMES);
        }
    }

    public boolean isRenderPlay() {
        int times = CACHE_UTIL.getInt(KEY_RENDER_PLAY_TIMES, 0);
        // For example, a count of 5 gives false and a count of 6 gives true.
        return times > 5;
    }

    public void addRenderPlay() {
        int times = CACHE_UTIL.getInt(KEY_RENDER_PLAY_TIMES, 0);
        times += 1;
        CACHE_UTIL.setInt(KEY_RENDER_PLAY_TIMES, times);
    }
}
