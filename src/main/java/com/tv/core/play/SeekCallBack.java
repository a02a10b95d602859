/*
 * Callback interface with a boolean exit notice and a request to show the pause icon.
 */
package com.tv.core.play;

public interface SeekCallBack {

    void callBack(boolean isExit);

    void setPauseIcon();
}
