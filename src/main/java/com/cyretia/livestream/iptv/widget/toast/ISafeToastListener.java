/*
 * Single-method callback that takes a message string; TextToast implements it.
 */
package com.cyretia.livestream.iptv.widget.toast;

public interface ISafeToastListener {
    void logMsg(String msg);

}
