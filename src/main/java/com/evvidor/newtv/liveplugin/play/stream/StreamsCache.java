/*
 * Two-level cache of parsed stream responses keyed by channel id: an in-memory LruCache in front
 * of a DiskLruCache in the app cache directory that stores each response as Gson JSON. put writes
 * both levels, while get tries memory first and parses from disk on a miss. Disk errors, including
 * a disk cache that failed to open, are logged and swallowed, so memory then serves as the only
 * working level.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import android.content.Context;
import android.util.LruCache;

import com.evvidor.newtv.liveplugin.play.stream.data.StreamResponse;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.jakewharton.disklrucache.DiskLruCache;
import com.google.gson.Gson;

import java.io.OutputStream;

/**
 * StreamsCache，用于缓存不同频道id已经请求得到的直播数据
 */
public class StreamsCache {

    /**
     * 缓存最大容量
     */
    private static final int CACHE_MAX_SIZE = 1024 * 1024 * 3;

    /**
     * Bounded by entry count, at most 200 channels, since no sizeOf is overridden; the least
     * recently used channel is evicted first.
     */
    private final LruCache<String, StreamResponse> mMemoryCache;

    private DiskLruCache mDiskCache;

    StreamsCache(Context context) {
        mMemoryCache = new LruCache<>(200);
        try {
            // App version 1 and one value slot per entry, bounded to 3 MiB (1024 * 1024 * 3 =
            // 3,145,728 bytes); if opening throws, mDiskCache stays null.
            mDiskCache = DiskLruCache.open(context.getCacheDir(), 1, 1, CACHE_MAX_SIZE);
        } catch (Throwable throwable) {
            Logger.w("StreamsCache", throwable);
        }
    }

    /**
     * 保存数据到缓存
     *
     * @param channelId      频道id，key
     * @param data 缓存数据
     */
    public void put(String channelId, StreamResponse data) {
        // 更新内存缓存
        putMemory(channelId, data);
        // 更新磁盘缓存
        putDisk(channelId, data);
    }

    /**
     * 获取缓存数据
     *
     * @param channelId 频道id
     * @return 缓存数据，可能为null
     */
    public StreamResponse get(String channelId) {
        StreamResponse data = getMemory(channelId);
        // A disk hit is returned without being copied into memory, so each later read of that
        // channel parses the JSON again until it is put again.
        return data == null ? getDisk(channelId) : data;
    }

    /**
     * 保存到内存缓存
     */
    private void putMemory(String channelId, StreamResponse data) {
        mMemoryCache.put(channelId, data);
    }

    /**
     * 读取内存缓存
     */
    private StreamResponse getMemory(String channelId) {
        return mMemoryCache.get(channelId);
    }

    /**
     * 保存到disk
     */
    private void putDisk(String channelId, StreamResponse data) {
        try {
            // Opens a write for this key; index 0 is the single value slot configured in open().
            DiskLruCache.Editor editor = mDiskCache.edit(channelId);
            OutputStream os = editor.newOutputStream(0);
            try {
                byte[] bytes = new Gson().toJson(data).getBytes();
                os.write(bytes);
            } finally {
                os.close();
            }
            // The commit is reached only after the JSON is written and the stream closed without
            // error; an exception before it skips the commit and is logged.
            editor.commit();
        } catch (Throwable throwable) {
            Logger.w("putDisk", throwable);
        }
    }

    /**
     * 从disk读取缓存数据
     */
    private StreamResponse getDisk(String channelId) {
        try {
            DiskLruCache.Snapshot snapshot = mDiskCache.get(channelId);
            if (snapshot != null) {
                // Reads value slot 0 as one string and parses it back into a StreamResponse; a key
                // not on disk gives a null snapshot and so null.
                String json = snapshot.getString(0);
                Gson gson = new Gson();
                return gson.fromJson(json, StreamResponse.class);
            }
        } catch (Throwable throwable) {
            Logger.w("getDisk", throwable);
        }
        return null;
    }
}
