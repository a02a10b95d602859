/*
 * String keys for play, tab-click and rate event fields; ev_connect_byvpne is the one constant
 * whose value differs from its name.
 */
package com.cyretia.livestream.iptv.constant;

/**
 * ev_play_id//直播/点播id
 * ev_play_name//直播/点播名称
 * ev_play_error// 播放失败错误码
 * ev_click_tab//分类标签
 */

public interface UmEventKey {
    String ev_play_id = "ev_play_id";
    String ev_play_name = "ev_play_name";
    String ev_connect_byvpne = "connect_byvpn";
	String ev_play_error = "ev_play_error";
	String ev_click_tab ="ev_click_tab";
	String ev_api_rate = "ev_api_rate";
	String ev_stream_rate = "ev_stream_rate";
}
