/*
 * Receives the stages of one download: onStarted, repeated onLoading progress, and the outcome
 * callbacks onSuccess, onError and onCancelled. DownloadTask calls them from a handler on the main
 * looper.
 */
package com.ralredor.appengine.download;

import java.io.File;

public abstract class DownloadCallBack {

    /**
     * 该方法运行在主线程中
     */
    public abstract void onStarted();

    /**
     * 该方法运行在主线程中
     */
    public abstract void onLoading(long total, long current);

    /**
     * 该方法运行在主线程中
     */
    public abstract void onSuccess(File result);

    /**
     * 该方法运行在主线程中
     */
    public abstract void onError(Throwable ex);

    /**
     * 该方法运行在主线程中
     */
    public abstract void onCancelled();
}
