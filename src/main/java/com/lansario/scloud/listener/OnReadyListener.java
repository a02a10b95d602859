package com.lansario.scloud.listener;

/**
 * Called once the SCE service is bound and has sent its ready broadcast.
 */
public interface OnReadyListener {
    void onReady();
}
