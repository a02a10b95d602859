/*
 * Empty class; HistoryFragment reloads its list on receiving it.
 */
package com.cyretia.livestream.iptv.event;

public class AddHistoryListEvent {
}
