package com.lansario.scloud.listener;

/**
 * Progress and outcome of an SCE plugin upgrade.
 */
public interface OnUpgradeListener {
    void progress(int percent);

    void completed(boolean success);
}
