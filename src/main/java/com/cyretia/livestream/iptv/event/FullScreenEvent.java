/*
 * Wraps a single boolean, set by the constructor and readable or replaceable through isFullScreen
 * and setFullScreen.
 */
package com.cyretia.livestream.iptv.event;

public class FullScreenEvent {
    private boolean isFullScreen;
    public FullScreenEvent(boolean isFullScreen){
        this.isFullScreen = isFullScreen;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
