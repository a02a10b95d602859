package com.ralredor.appengine.download;

/**
 * Hears the progress of an HttpRequest, on the thread that loads it.
 */
interface ProgressHandler {

    /**
     * @param total the whole file length in bytes, or -1 when neither the server nor the caller
     *              gives it
     */
    void updateProgress(long total, long current);
}
