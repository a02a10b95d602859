package com.cyretia.livestream.iptv.util;

import java.util.Map;

/**
 * Stand-in for the maker's analytics service (event upload): the service can't be had, so events
 * are dropped.
 */
public class HsEventStaticUploader {

    public static void reportEvent(String eventId, Map<String, String> params) {
    }
}
