/*
 * Holds one detail-page header entry: an EpisodeHeader, the VodVideoData it belongs to and an int
 * index, all set by the constructor and replaceable through setters.
 */
package com.cyretia.livestream.iptv.model.pagedata;

import com.cyretia.livestream.iptv.model.bean.VodVideoData;

public class DetailHeaderData {

    public EpisodeHeader episodeHeader;
    public VodVideoData videoData;

    /**
     * Unlike the two public fields, index can be reached only through getIndex and setIndex.
     */
    private int index;

    public DetailHeaderData(EpisodeHeader episodeHeader, VodVideoData videoData, int index) {
        this.episodeHeader = episodeHeader;
        this.videoData = videoData;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public EpisodeHeader getEpisodeHeader() {
        return episodeHeader;
    }

    public void setEpisodeHeader(EpisodeHeader episodeHeader) {
        this.episodeHeader = episodeHeader;
    }

    public VodVideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VodVideoData videoData) {
        this.videoData = videoData;
    }
}
