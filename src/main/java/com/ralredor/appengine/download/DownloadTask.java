/*
 * Runs one file download as an Android AsyncTask and reports it to any number of DownloadCallBack
 * listeners on the main thread. The background thread asks HttpRequest for the file, and progress
 * arrives through updateProgress because the request was given this task as its ProgressHandler.
 * Every event is posted as a message to DownloadHandler, which updates mStatus and passes the
 * event to each callback. mStatus changes only in the handler, so isIdle and isDownloading reflect
 * events already delivered, not those still queued.
 */
package com.ralredor.appengine.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DownloadTask extends AsyncTask<Void, Void, Void> implements Closeable, ProgressHandler {

    /**
     * Message codes for DownloadHandler; they reuse small numbers that also appear among the
     * status codes, but the two sets are never compared with each other.
     */
    private static final int DOWNLOAD_STARTED           = 1;
    private static final int DOWNLOAD_SUCCESS           = 2;
    private static final int DOWNLOAD_FAILED            = 3;
    private static final int DOWNLOAD_PROGRESS          = 4;
    private static final int DOWNLOAD_CANCEL            = 5;

    /**
     * States held in mStatus: idle until the started message is handled, loading after that, then
     * one of three done states, which close and DownloadManager treat as finished.
     */
    private static final int STATUS_DOWNLOAD_IDLE       = 0;
    private static final int STATUS_DOWNLOAD_LOADING    = 1;
    private static final int STATUS_DOWNLOAD_DONE_SUCCESS =  2;
    private static final int STATUS_DOWNLOAD_DONE_FAILED = 3;
    private static final int STATUS_DOWNLOAD_DONE_CANCEL = 4;
    private final HttpRequest mHttpRequest;
    private final DownloadHandler mHandler;

    private int mStatus = STATUS_DOWNLOAD_IDLE;
    private List<DownloadCallBack> mCallBack;
    private final String mPath;

    public DownloadTask(String url, String md5, String savePath,
            Map<String, String> headers, long fileLength, boolean autoResume, DownloadCallBack cb) {
        super();
        mPath = savePath;
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setMD5(md5);
        params.setAutoResume(autoResume);
        params.setFileLength(fileLength);
        params.setHeaders(headers);

        this.mHttpRequest = new HttpRequest(params, this);
        this.mCallBack = new ArrayList<>();
        if (cb != null) {
            mCallBack.add(cb);
        }
        // The handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread built the task.
        this.mHandler = new DownloadHandler(Looper.getMainLooper());
    }

    /**
     * Callbacks are called in the order they were added; one added mid-download receives only the
     * events handled after it joins.
     */
    public void setCallBack(DownloadCallBack cb) {
        if (cb == null) {
            return;
        }

        if (mCallBack == null) {
            mCallBack = new ArrayList<>();
        }
        mCallBack.add(cb);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // isCancelled is checked before and after each step, so a task closed in the meantime
        // posts no further started, success or failure message.
        if (isCancelled()) {
            return null;
        }

        mHandler.obtainMessage(DOWNLOAD_STARTED).sendToTarget();

        if (isCancelled()) {
            return null;
        }

        File result;
        try {
            result = mHttpRequest.loadResult();
        } catch (Throwable ex) {
            // A failure after cancellation is not reported as an error, since close posts its own
            // cancel message.
            if (isCancelled()) {
                return null;
            }
            Message msg = mHandler.obtainMessage(DOWNLOAD_FAILED);
            msg.obj = ex;
            msg.sendToTarget();

            return null;
        }

        if (isCancelled()) {
            return null;
        }

        Message msg;
        if (result != null) {
            msg = mHandler.obtainMessage(DOWNLOAD_SUCCESS);
            msg.obj = result;
        } else {
            msg = mHandler.obtainMessage(DOWNLOAD_FAILED);
            msg.obj = null;
        }
        msg.sendToTarget();
        return null;
    }

    @Override
    public void close() {
        // A task whose done state has already been handled is left alone and reports no
        // onCancelled.
        if (!isDownloading() && !isIdle()) {
            return;
        }

        // Cancelling before the request is closed keeps the background thread, which the close
        // makes throw, from posting success or failure afterwards.
        cancel(true);
        try {
            mHttpRequest.close();
        } catch (Throwable ignore) {
        }

        // Posting the cancel message lets DownloadHandler set the cancelled state and notify the
        // callbacks on the main thread.
        mHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
    }

    @Override
    public void updateProgress(long total, long current) {
        Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS);
        // Both values travel in one array: a total of 1000 and a current of 250 arrive as
        // onLoading(1000, 250).
        msg.obj = new long[] { total, current };
        msg.sendToTarget();
    }

    public String getSavePath() {
        return mPath;
    }

    public boolean isDownloading() {
        return mStatus == STATUS_DOWNLOAD_LOADING;
    }

    public boolean isIdle() {
        return mStatus == STATUS_DOWNLOAD_IDLE;
    }

    private class DownloadHandler extends Handler {

        DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (mCallBack == null) {
                return;
            }
            int what = msg.what;
            if (DOWNLOAD_STARTED == what) {
                // The status is set before the callbacks run, so a callback that queries the task
                // already sees the new state.
                mStatus = STATUS_DOWNLOAD_LOADING;
                if (!mCallBack.isEmpty()) {
                    for (DownloadCallBack cb : mCallBack) {
                        if (cb != null) {
                            cb.onStarted();
                        }
                    }
                }
            } else if (DOWNLOAD_SUCCESS == what) {
                mStatus = STATUS_DOWNLOAD_DONE_SUCCESS;
                if (!mCallBack.isEmpty()) {
                    for (DownloadCallBack cb : mCallBack) {
                        if (cb != null) {
                            cb.onSuccess((File) msg.obj);
                        }
                    }
                }
            }else if (DOWNLOAD_FAILED == what) {
                mStatus = STATUS_DOWNLOAD_DONE_FAILED;
                if (!mCallBack.isEmpty()) {
                    for (DownloadCallBack cb : mCallBack) {
                        if (cb != null) {
                            cb.onError((Throwable) msg.obj);
                        }
                    }
                }
            } else if (DOWNLOAD_PROGRESS == what) {
                long[] progress = (long[]) msg.obj;
                if (!mCallBack.isEmpty()) {
                    for (DownloadCallBack cb : mCallBack) {
                        if (cb != null) {
                            cb.onLoading(progress[0], progress[1]);
                        }
                    }
                }
            } else if (DOWNLOAD_CANCEL == what) {
                mStatus = STATUS_DOWNLOAD_DONE_CANCEL;
                if (!mCallBack.isEmpty()) {
                    for (DownloadCallBack cb : mCallBack) {
                        if (cb != null) {
                            cb.onCancelled();
                        }
                    }
                }
            }
        }
    }
}
