package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A channel group of the live list, with its channels.
 */
public class NewLiveChannel implements Serializable {

    private String name;
    /**
     * May be null; nothing here substitutes an empty list.
     */
    private List<ChannelInfo> channels;

    public String getName() {
        return name;
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    /**
     * One live channel; isTimeShift 1 means it can be played back.
     */
    public static class ChannelInfo implements Serializable {
        private String channelId;
        private String name;
        private String pic;
        /**
         * An int flag rather than a boolean. Compare it with 1, since other non-zero values have
         * no meaning given here.
         */
        private int isTimeShift;

        public String getChannelId() {
            return channelId;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getIsTimeShift() {
            return isTimeShift;
        }
    }
}
