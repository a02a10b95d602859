/*
 * Empty class; instances carry no data beyond their type.
 */
package com.cyretia.livestream.iptv.event;

public class FocusEpisodeHeaderEvent {
}
