package com.cyretia.livestream.iptv.event;

/**
 * Posted when the small video window gains (true) or loses (false) focus.
 */
public class FullScreenRequest {
    private final boolean request;

    /**
     * The flag is fixed at construction; post a new event for each change.
     */
    public FullScreenRequest(boolean request) {
        this.request = request;
    }

    public boolean isRequest() {
        return request;
    }
}
