package com.evvidor.newtv.liveplugin.play.stream.data;

/**
 * 直播流: one source of a channel, its link (handed to the spiders) and its quality label.
 */
@SuppressWarnings("all")
public class StreamItem {

    /**
     * There are no setters, so both fields stay null unless filled reflectively.
     */
    private String url;

    private String hd;

    public String getUrl() {
        return url;
    }

    public String getHd() {
        return hd;
    }
}
