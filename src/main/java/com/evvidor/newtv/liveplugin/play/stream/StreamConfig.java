/*
 * Stores one play link per channel in a CacheUtil store, keeping live and time-shift links apart
 * by appending a suffix to the key. Blank ids or links are ignored on save, and a read for a blank
 * id or an unknown key returns null.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import com.evvidor.newtv.liveplugin.utils.CacheUtil;
import com.evvidor.newtv.liveplugin.utils.StringUtil;

/**
 * 直播流配置
 */
public class StreamConfig {

    private static final String SP_NAME = "STREAM_CONFIG";

    private final CacheUtil CACHE_UTIL = new CacheUtil(SP_NAME);

    /**
     * Example: for channel 42 the live link is kept under "42" and the time-shift link under
     * "42@timeshift".
     */
    private static final String SHIFT_SUFFIX = "@timeshift";

    public StreamConfig() {
    }

    /**
     * 保存直播流
     *
     * @param channelId  频道id
     * @param link       播放链接
     * @param isTimeshift 是否是回看
     */
    public void saveStream(String channelId, String link, boolean isTimeshift) {
        // A blank link is skipped rather than stored, so any link already saved for that key stays
        // in place.
        if (StringUtil.isBlank(channelId) || StringUtil.isBlank(link)) {
            return;
        }
        if(isTimeshift){
            CACHE_UTIL.setString(channelId.concat(SHIFT_SUFFIX), link);
        } else {
            CACHE_UTIL.setString(channelId, link);
        }
    }

    /**
     * 获取直播流
     *
     * @param channelId  频道id
     * @param isTimeshift 是否是回看
     */
    public String getStream(String channelId, boolean isTimeshift) {
        if (StringUtil.isBlank(channelId)) {
            return null;
        }
        if(isTimeshift){
            return CACHE_UTIL.getString(channelId.concat(SHIFT_SUFFIX), null);
        } else {
            return CACHE_UTIL.getString(channelId, null);
        }
    }


    /**
     * 清空所有缓存数据
     */
    public void clear() {
        // Removes live and time-shift links for every channel at once, since both kinds share this
        // store.
        CACHE_UTIL.clear();
    }
}
