package com.ralredor.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.ralredor.appengine.async.TaskEngine;
import com.ralredor.appengine.download.DownloadCallBack;
import com.ralredor.appengine.download.DownloadManager;

import java.io.File;

/**
 * Checks for an update and downloads the package it offers.
 */
public class UpdateEngine {

    /**
     * Listener calls go through this handler, so they run on the main thread whatever thread
     * TaskEngine uses.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept.
     */
    public UpdateEngine(Context context) {
    }

    /**
     * GETs the check URL with the options' headers on a worker thread, parses the answer with the
     * options' parser and tells the listener on the main thread.
     */
    public void check(final UpdateOptions options, final UpdateListener listener) {
        TaskEngine.start(() -> {
            UpdateInfo info = null;
            UpdateException error = null;
            try {
                // Sends the options' header map, which is empty unless the builder added headers.
                HttpRequest request = HttpRequest.get(options.getCheckUrl()).headers(options.getHttpHeaders());
                // Any status other than 200 OK is a failure, and its body is not parsed.
                if (!request.ok()) {
                    throw new UpdateException("HTTP " + request.code() + " for " + options.getCheckUrl());
                }
                // A null result, or one whose isHasUpdate is false, ends in onNoUpdate.
                info = options.getParser().parse(request.body());
            } catch (UpdateException e) {
                error = e;
            } catch (HttpRequest.HttpRequestException e) {
                // Network errors from the HTTP library are reported with their cause wrapped.
                error = new UpdateException(e.getCause());
            }
            // Copied into finals so the posted lambda can read them.
            final UpdateInfo result = info;
            final UpdateException failure = error;
            MAIN_HANDLER.post(() -> {
                if (failure != null) {
                    listener.onCheckFailed(failure);
                } else if (result != null && result.isHasUpdate()) {
                    listener.onUpdateAvailable(result);
                } else {
                    listener.onNoUpdate();
                }
            });
        });
    }

    /**
     * Downloads the offered package to "<cache dir>/<package>_v<versionCode>.apk", resuming an
     * earlier attempt and checking its MD5. The download is keyed by its URL.
     */
    public static void startDownload(Context context, UpdateInfo info, DownloadCallBack callBack) {
        // Uses the external cache when there is one, otherwise the internal cache.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Example: package a.b with versionCode 12 gives a.b_v12.apk. The same version resumes
        // into the same file.
        File apk = new File(dir, context.getPackageName() + "_v" + info.getVersionCode() + ".apk");
        // The URL serves as both the download key and the source, so stopDownload finds the
        // download from the same UpdateInfo.
        DownloadManager.getInstance(context).startDownload(info.getUrl(), info.getUrl(), info.getFileMd5(),
                info.getFileSize(), apk.getPath(), callBack);
    }

    public static void stopDownload(Context context, UpdateInfo info) {
        DownloadManager.getInstance(context).stopDownload(info.getUrl());
    }
}
