/*
 * Carries one mutable flag, set by the constructor and read or replaced through isCollect and
 * setCollect.
 */
package com.cyretia.livestream.iptv.event;

public class AddWatchListEvent {
    private boolean isCollect;

    public AddWatchListEvent(boolean isWatchList) {
        this.isCollect = isWatchList;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isWatchList) {
        this.isCollect = isWatchList;
    }
}
