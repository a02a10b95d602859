/*
 * Tracks downloads by key in a lazily created singleton. startDownload builds a DownloadTask and
 * runs it on the shared thread pool, stopDownload closes one by key or by list position, and
 * hasTask reuses an unfinished task that writes to the same save path. mTaskMap maps keys to tasks
 * while mDownloadList keeps the keys in insertion order for positional lookup, and the public
 * methods are synchronized so the two stay in step.
 */
package com.ralredor.appengine.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static DownloadManager sInstance;

    /**
     * Double-checked locking on the class builds the instance only on the first call; later calls
     * return it directly.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    private final List<String> mDownloadList;
    private final ConcurrentHashMap<String, DownloadTask> mTaskMap;

    private DownloadManager(Context context) {
        mDownloadList = new ArrayList<>();
        mTaskMap = new ConcurrentHashMap<>(5);
    }

    /**
     * 下载文件
     * @param requestURL 请求的地址
     * @param savePath 文件的保存路径
     * @param cb 回调函数
     */
    public synchronized void startDownload(String requestURL, String key, String savePath,
                                           DownloadCallBack cb) {
        // The shorter overloads forward to the full form with no md5, a length of -1, no extra
        // headers and auto resume turned on.
        startDownload(requestURL, key, null, -1, savePath, null, true, cb);
    }

    /**
     * 下载文件
     * @param requestURL 请求的地址
     * @param savePath 文件的保存路径
     * @param md5 文件的md5
     * @param fileLength 文件大小
     * @param cb 回调函数
     */
    public synchronized void startDownload(String requestURL, String key, String md5,
                                           long fileLength, String savePath, DownloadCallBack cb) {
        startDownload(requestURL, key, md5, fileLength, savePath, null, true, cb);
    }

    /**
     * 下载文件
     * @param requestURL    请求的地址
     * @param headers       请求合并到Header
     * @param savePath      文件的保存路径
     * @param md5           文件的md5
     * @param fileLength    文件的大小
     * @param cb            回调函数
     */
    public synchronized void startDownload(String requestURL, String key, String md5,
            long fileLength, String savePath, Map<String, String> headers, DownloadCallBack cb) {
        startDownload(requestURL, key, md5, fileLength, savePath, headers, true, cb);
    }

    /**
     * 下载文件
     * @param requestURL 请求的地址
     * @param md5 文件的md5
     * @param fileLength 文件的大小
     * @param savePath 文件的保存路径
     * @param cb 回调函数
     */
    public synchronized void startDownload(String requestURL, String key, String md5,
            long fileLength, String savePath, Map<String, String> headers, boolean autoResume,
            DownloadCallBack cb) {
        // A missing URL or save path is ignored, and no callback is called at all.
        if (TextUtils.isEmpty(requestURL) || TextUtils.isEmpty(savePath)) {
            return;
        }

        // A request for a path that already has an idle or downloading task shares that task: the
        // new callback is appended, so both callers receive the same events.
        DownloadTask task = hasTask(savePath);
        if (task != null) {
            // 任务已经存在，追加回调
            task.setCallBack(cb);
            return;
        }

        task = new DownloadTask(requestURL, md5, savePath, headers, fileLength, autoResume, cb);
        // Without a key, the current time in milliseconds, written as a string, becomes the key.
        String tempKey = TextUtils.isEmpty(key) ? "" + System.currentTimeMillis() : key;
        mTaskMap.put(tempKey, task);
        mDownloadList.add(tempKey);
        // THREAD_POOL_EXECUTOR lets several downloads run in parallel rather than one by one on
        // the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 根据key停止下载
     */
    public synchronized void stopDownload(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        DownloadTask task = mTaskMap.get(key);
        if (task != null) {
            // Closing cancels the task and reports onCancelled; the key is removed from both
            // structures even when no task was found for it.
            task.close();
        }
        mTaskMap.remove(key);
        mDownloadList.remove(key);
    }

    /**
     * 根据position停止下载
     */
    public synchronized void stopDownload(int position) {
        // Positions follow start order: with keys a, b and c, position 1 stops b, after which c
        // moves to position 1.
        if (position < 0 || position >= mDownloadList.size()) {
            return;
        }
        String key = mDownloadList.get(position);
        stopDownload(key);
    }

    /**
     * 检测下载任务中是否有已存在的任务，如果已存在则返回
     */
    private synchronized DownloadTask hasTask(String savePath) {
        Iterator<String> iterator = mDownloadList.iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            DownloadTask task = mTaskMap.get(key);
            // Concatenating with an empty string keeps a null stored path from throwing; finished
            // tasks for the path are pruned here through the iterator, so removal does not break
            // the loop.
            if (task != null && (""+task.getSavePath()).equals(savePath)) {
                if (task.isDownloading() || task.isIdle()) {
                    return task;
                }
                mTaskMap.remove(key);
                iterator.remove();
            }
        }
        return null;
    }
}
