/*
 * Forwards analytics events to MobclickAgent through an application Context that init stores once
 * in a static field. Every trackEvent overload silently drops the event until init has run. The
 * overloads differ only in payload: a bare event, one string parameter, a parameter map, or an
 * integer duration sent as the event value, with or without attributes.
 */
package com.tv.core.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static Context sContext;

    public static final String ACTION_STREAMS_LOAD_RESULT_V2 = "streams_load_result_V2";

    public static void init(Context context) {
        // The application Context lives as long as the process, so keeping it in a static field
        // does not hold a shorter-lived Activity or Service alive.
        sContext = context.getApplicationContext();
    }

    public static void trackEvent(String action) {
        if (sContext != null) {
            MobclickAgent.onEvent(sContext, action);
        }
    }

    public static void trackEvent(String action, String param) {
        if (sContext != null) {
            MobclickAgent.onEvent(sContext, action, param);
            Map m= new HashMap();
            m.put(action, param);
        }
    }

    public static void trackEvent(String action, Map<String, String> params) {
        if (sContext != null) {
            MobclickAgent.onEvent(sContext, action, params);
        }
    }

    public static void trackEvent(String action, int duration) {
        if (sContext != null) {
            // Passes null attributes, so only the event name and the duration as its numeric value
            // are recorded.
            MobclickAgent.onEventValue(sContext, action, null, duration);
        }
    }

    public static void trackEvent(String key, Map<String, String> params, int duration) {
        if (sContext != null) {
            MobclickAgent.onEventValue(sContext, key, params, duration);
        }
    }
}
