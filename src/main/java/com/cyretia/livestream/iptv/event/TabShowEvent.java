package com.cyretia.livestream.iptv.event;

/**
 * Shows (true) or hides (false) the home tab row.
 */
public class TabShowEvent {
    /**
     * Public and not final, so any receiver can read or change it.
     */
    public boolean isshow;

    public TabShowEvent(boolean isshow) {
        this.isshow = isshow;
    }
}
