package com.cyretia.livestream.iptv.util;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics event upload: Umeng can't be had, so events are dropped.
 */
public class UmEventStaticUploader {

    public static void reportEvent(String eventId, String value) {
    }

    public static void reportEvent(String eventId, Map<String, String> params) {
    }
}
