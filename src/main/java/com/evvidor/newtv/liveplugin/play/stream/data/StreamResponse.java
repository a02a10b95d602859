/*
 * Top-level Gson mapping of the stream JSON, whose data object carries the stream lists.
 */
package com.evvidor.newtv.liveplugin.play.stream.data;

/**
 * 直播流响应body
 */
@SuppressWarnings("all")
public class StreamResponse{

    private StreamData data;

    public StreamData getData() {
        return data;
    }

    public void setData(StreamData data) {
        this.data = data;
    }
}
