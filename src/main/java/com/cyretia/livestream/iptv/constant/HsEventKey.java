/*
 * String keys for reported events, grouped into page and tab views, channel and on-demand
 * playback, and update prompts; each value is spelled exactly like its constant's name.
 */
package com.cyretia.livestream.iptv.constant;

/**
 * indicator Key
 */

public interface HsEventKey {
    String page_view = "page_view";
    String tab_display = "tab_display";
    String detail_display = "detail_display";
    String search_recommend_click = "search_recommend_click";

    String channel_play = "channel_play";
    String channel_frozen = "channel_frozen";
    String vod_play = "vod_play";
    String vod_frozen = "vod_frozen";
    String playback = "playback";

    String update_display = "update_display";
    String update_click = "update_click";

}
