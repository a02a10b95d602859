/*
 * Persists the chosen default decoder as an int under one key in a named CacheUtil store, reached
 * through a single eagerly created instance. Reads fall back to the system decoder when nothing is
 * stored or the stored value is not one of the three known ids, so getDefaultDecoder always
 * returns 0, 1 or 2.
 */
package com.evvidor.newtv.liveplugin.play.decoder;

import com.evvidor.newtv.liveplugin.utils.CacheUtil;

/**
 * 解码器配置
 */
public class DecoderConfig {

    /**
     * 缓存名称
     */
    private static final String CACHE_NAME = "decoder_config";

    /**
     * 默认解码器
     */
    private static final String KEY_DEFAULT_DECODER = "defaultDecoder";

    private static final DecoderConfig INSTANCE = new DecoderConfig();

    private final CacheUtil CACHE_UTIL = new CacheUtil(CACHE_NAME);

    private DecoderConfig() {
    }

    public static DecoderConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 获取默认解码器
     *
     * @return 解码器类型
     */
    @Decoder.TYPE
    public int getDefaultDecoder() {
        // A missing key yields DECODER_SYSTEM directly, and a stray stored value such as 7 fails
        // isValidDecoder and is also mapped to 0.
        int decoderId = CACHE_UTIL.getInt(KEY_DEFAULT_DECODER, Decoder.DECODER_SYSTEM);
        return isValidDecoder(decoderId) ? decoderId : Decoder.DECODER_SYSTEM;
    }

    /**
     * 设置默认解码器
     *
     * @param decoderId 解码器类型
     */
    public void setDefaultDecoder(@Decoder.TYPE int decoderId) {
        // Stored without checking the id; an out-of-range value is tolerated here because
        // getDefaultDecoder filters it on read.
        CACHE_UTIL.setInt(KEY_DEFAULT_DECODER, decoderId);
    }

    /**
     * 清除默认解码器
     */
    public void clearDefaultDecoder() {
        CACHE_UTIL.remove(KEY_DEFAULT_DECODER);
    }

    /**
     * 判断解码器类型是否正确
     *
     * @param decoderId 解码器id
     * @return true 解码器id有效
     */
    public boolean isValidDecoder(@Decoder.TYPE int decoderId) {
        return decoderId == Decoder.DECODER_SYSTEM || decoderId == Decoder.DECODER_IJK_HARDWARE || decoderId == Decoder.DECODER_IJK_SOFTWARE;
    }

}
