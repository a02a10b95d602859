/*
 * Keys for a video's id and type, where live is 0 and on-demand is 1, plus keys for a URL and a
 * title parameter.
 */
package com.cyretia.livestream.iptv.constant;

public class ShareConstants {
    public static final int VIDEO_TYPE_LIVE = 0;
    public static final int VIDEO_TYPE_VOD = 1;

    public static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";
    public static final String KEY_VIDEO_TYPE = "KEY_VIDEO_TYPE";

    public static String KEY_PARAM_URL = "KEY_PARAM_URL";
    public static String KEY_PARAM_TITLE = "KEY_PARAM_TITLE";
}
