/*
 * Holds a channel's name and its LiveStream entries, each carrying one url; fields are only read
 * here, so the list may be null.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Stream addresses of a live channel.
 */
public class LiveStreamData implements Serializable {

    private String name;
    private List<LiveStream> list;

    public String getName() {
        return name;
    }

    public List<LiveStream> getList() {
        return list;
    }

    public static class LiveStream implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
