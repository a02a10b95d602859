/*
 * Holds one load outcome: the data origin (cache or server), the channel id, and a read-only view
 * of the stream list.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import com.evvidor.newtv.liveplugin.play.stream.data.StreamItem;

import java.util.Collections;
import java.util.List;

public class LoadStreamResult {

    private final int dataType;
    private final String channelId;
    private final List<StreamItem> streams;

    public LoadStreamResult(@LoadStream.DATA int dataType, String channelId, List<StreamItem> streams) {
        this.dataType = dataType;
        this.channelId = channelId;
        // The read-only view blocks changes through this object, but it still reflects later
        // changes made to the caller's underlying list.
        this.streams = Collections.unmodifiableList(streams);
    }

    public int getDataType() {
        return dataType;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<StreamItem> getStreams() {
        return streams;
    }
}
