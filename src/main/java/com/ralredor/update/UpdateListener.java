package com.ralredor.update;

/**
 * Hears how an update check ended, on the main thread.
 */
public interface UpdateListener {

    /**
     * The check found a version to install (UpdateInfo.isHasUpdate()).
     */
    void onUpdateAvailable(UpdateInfo info);

    /**
     * The check was answered but offers nothing to install.
     */
    void onNoUpdate();

    /**
     * The check could not be made: a status other than 200, a network error or a parser failure.
     */
    void onCheckFailed(UpdateException e);
}
