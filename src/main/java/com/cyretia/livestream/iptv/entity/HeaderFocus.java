/*
 * Empty marker type with no fields and no behavior.
 */
package com.cyretia.livestream.iptv.entity;

public class HeaderFocus {
}
