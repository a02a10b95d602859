package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Area list read from areas.json; no caller reads a field of it.
 */
public class AreaCode implements Serializable {
}
