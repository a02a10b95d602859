package com.cyretia.livestream.iptv.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's calls to the default EventBus. register tolerates a subscriber that is already
 * registered, since some pages register on every start.
 */
public class EventBusMgr {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            // EventBus.register throws if the subscriber is already registered; this check avoids
            // that.
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // The last event of each type is kept and delivered to later sticky subscribers until
        // clearStickyEvent removes it.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Removes the kept event of exactly this class.
     */
    public static void clearStickyEvent(Class<?> eventType) {
        EventBus.getDefault().removeStickyEvent(eventType);
    }
}
