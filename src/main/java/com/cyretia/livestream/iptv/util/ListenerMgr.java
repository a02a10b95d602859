package com.cyretia.livestream.iptv.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of listeners that may be changed while it is being walked to notify them.
 */
public class ListenerMgr<T> extends CopyOnWriteArrayList<T> {
}
