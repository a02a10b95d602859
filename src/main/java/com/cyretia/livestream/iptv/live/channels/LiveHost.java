/*
 * Static relay that forwards playback commands and player events to whichever IPlayBack was last
 * stored by setPlayBack; PlayController stores itself there when it is constructed. Every method
 * dereferences the stored instance directly, so setPlayBack must have run before any of them is
 * called.
 */
package com.cyretia.livestream.iptv.live.channels;

import java.util.Map;

/**
 * live播放中心，将播放调用转发给当前的播放器
 */
public class LiveHost {
    /**
     * 播放
     */
    private static IPlayBack sPlayBack;

    /**
     * 设置播放实现
     */
    static void setPlayBack(IPlayBack playBack) {
        // Replaces any earlier implementation, since only one target is held at a time and later
        // calls all go to it.
        sPlayBack = playBack;
    }

    /**
     * 设置解码器
     */
    public static void setDecoderType(int decoderType) {
        sPlayBack.setDecoderType(decoderType);
    }

    /**
     * 切换解码器
     */
    public static void switchDecoderType(int decoderType) {
        sPlayBack.switchDecoderType(decoderType);
    }

    /**
     * 播放
     */
    public static void setVideoPath(String url, Map<String, String> headers) {
        sPlayBack.setVideoPath(url, headers);
    }

    /**
     * 停止播放
     */
    public static void stopPlayback() {
        sPlayBack.stopPlayback();
    }

    /**
     * 跳转到指定时间
     */
    public static void seekTo(int msec) {
        sPlayBack.seekTo(msec);
    }

    /**
     * 播放开始
     */
    public static void onPlay() {
        sPlayBack.onPlay();
    }

    /**
     * 视频开始缓冲
     */
    public static void onBufferStart() {
        sPlayBack.onBufferStart();
    }

    /**
     * 视频结束缓冲
     */
    public static void onBufferEnd() {
        sPlayBack.onBufferEnd();
    }

    /**
     * 频道无效
     */
    public static void onChannelInvalid(int errCode) {
        sPlayBack.onChannelInvalid(errCode);
    }

    /**
     * 回看失败
     */
    public static void onChannelShiftFail() {
        sPlayBack.onChannelShiftFail();
    }
}
