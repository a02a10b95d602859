/*
 * Read-only list of channels, each known only by its id; the list and every id stay null until
 * filled from outside.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Flat channel list of the older channels call.
 */
public class LiveChannel implements Serializable {

    private List<ChannelInfo> channels;

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public static class ChannelInfo implements Serializable {
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }
}
