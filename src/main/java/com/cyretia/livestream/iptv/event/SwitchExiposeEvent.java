package com.cyretia.livestream.iptv.event;

import com.cyretia.livestream.iptv.model.bean.VodVideoData;

/**
 * Switch to another episode: its zero-based index in the whole episode list and its info.
 */
public class SwitchExiposeEvent {
    private final int position;
    private final VodVideoData.VideosInfo videosInfo;

    /**
     * Neither value is checked: position is stored as given and videosInfo may be null.
     */
    public SwitchExiposeEvent(int position, VodVideoData.VideosInfo videosInfo) {
        this.position = position;
        this.videosInfo = videosInfo;
    }

    public int getPosition() {
        return position;
    }

    public VodVideoData.VideosInfo getVideosInfo() {
        return videosInfo;
    }
}
