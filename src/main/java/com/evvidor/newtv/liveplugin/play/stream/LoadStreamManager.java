/*
 * Resolves the stream list for a channel by combining a network fetch (StreamUtil JSON parsed with
 * Gson) with the memory-and-disk StreamsCache, in the order the caller's strategy picks. A
 * successful load yields a LoadStreamResult tagged with whether the list came from cache or
 * server, and a null return means no non-empty list was found. The isLive flag selects between the
 * response's live list and its time-shift list. A server response is written to the cache once it
 * yields a non-empty list, and the server fetch runs on the calling thread except for the
 * cache-first background refresh.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import android.content.Context;

import com.evvidor.newtv.liveplugin.play.stream.data.StreamData;
import com.evvidor.newtv.liveplugin.play.stream.data.StreamItem;
import com.evvidor.newtv.liveplugin.play.stream.data.StreamResponse;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.evvidor.newtv.liveplugin.utils.ThreadPoolHelper;
import com.google.gson.Gson;

import java.util.List;

/**
 * 管理加载Stream
 */
public class LoadStreamManager {

    /**
     * Shared by all strategies; also written from the pool thread that refreshes data in
     * cache-first mode.
     */
    private final StreamsCache mStreamsCache;

    public LoadStreamManager(Context context) {
        mStreamsCache = new StreamsCache(context);
    }

    /**
     * 加载Stream
     *
     * @param strategy  策略
     * @param channelId 频道id
     * @param isLive    是否是直播
     * @return 直播流
     */
    public LoadStreamResult loadStreams(@LoadStream.STRATEGY int strategy, final String channelId, final boolean isLive) {
        // A strategy value outside the three constants matches no case and reaches the final
        // return null.
        switch (strategy) {
            /*
             ****************************************************************************
             * 1. 只加载服务器数据
             ****************************************************************************
             */
            case LoadStream.STRATEGY_ONLY_SERVER: {
                StreamResponse streamResponse = getServerData(channelId);
                List<StreamItem> streamItems = getStreams(streamResponse, isLive);
                // An empty list is treated like a failed fetch, so an empty server response never
                // overwrites the cached entry.
                if (streamItems == null || streamItems.isEmpty()) {
                    return null;
                }
                // 更新缓存
                mStreamsCache.put(channelId, streamResponse);
                return new LoadStreamResult(LoadStream.DATA_SERVER, channelId, streamItems);
            }
            /*
             ****************************************************************************
             * 2. 先加载缓存，如果缓存没有，则加载服务器数据
             ****************************************************************************
             */
            case LoadStream.STRATEGY_CACHE_FIRST: {
                // 从缓存读取
                StreamResponse streamResponse = getCacheData(channelId);
                List<StreamItem> streamItems = getStreams(streamResponse, isLive);
                // Cache hit: the cached list is returned at once while a pool thread fetches from
                // the server, so a later call can see the refreshed entry.
                if (streamItems != null && !streamItems.isEmpty()) {
                    ThreadPoolHelper.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("refresh server data when using cache first strategy");
                            // 同时读取服务器数据，并更新缓存
                            StreamResponse streamResponse = getServerData(channelId);
                            // The refresh replaces the cache only when the new response has a
                            // non-empty list for the same live or time-shift mode; a failed or
                            // empty fetch keeps the old entry.
                            if(isValidData(streamResponse, isLive)){
                                mStreamsCache.put(channelId, streamResponse);
                            }
                        }
                    });
                    return new LoadStreamResult(LoadStream.DATA_CACHE, channelId, streamItems);
                }
                // 缓存没有读取到，读取服务器数据
                streamResponse = getServerData(channelId);
                streamItems = getStreams(streamResponse, isLive);
                if (streamItems != null && !streamItems.isEmpty()) {
                    // 更新缓存
                    mStreamsCache.put(channelId, streamResponse);
                    return new LoadStreamResult(LoadStream.DATA_SERVER, channelId, streamItems);
                }
                return null;
            }
            /*
             ****************************************************************************
             * 3. 先加载服务器数据，如果服务器没有，则加载缓存数据
             ****************************************************************************
             */
            case LoadStream.STRATEGY_SERVER_FIRST: {
                // 读取服务器数据
                StreamResponse streamResponse = getServerData(channelId);
                List<StreamItem> streamItems = getStreams(streamResponse, isLive);
                if (streamItems != null && !streamItems.isEmpty()) {
                    // 更新缓存
                    mStreamsCache.put(channelId, streamResponse);
                    return new LoadStreamResult(LoadStream.DATA_SERVER, channelId, streamItems);
                }
                // 服务器没有读取到数据，读取缓存
                streamResponse = getCacheData(channelId);
                streamItems = getStreams(streamResponse, isLive);
                if (streamItems != null && !streamItems.isEmpty()) {
                    // 缓存
                    mStreamsCache.put(channelId, streamResponse);
                    return new LoadStreamResult(LoadStream.DATA_CACHE, channelId, streamItems);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 获取服务器的直播流
     *
     * @return StreamResponse （获取失败返回null）
     */
    private StreamResponse getServerData(String channelId) {
        // Any exception in the request or parsing is logged and turned into null; a null body from
        // StreamUtil also makes Gson return null, which callers treat as no data.
        try {
            String json = StreamUtil.getStreams(channelId);
            Gson gson = new Gson();
            return gson.fromJson(json, StreamResponse.class);
        } catch (Throwable e) {
            Logger.w("getServerData", e);
        }
        return null;
    }

    /**
     * 获取直播流缓存
     *
     * @return StreamResponse （获取失败返回null）
     */
    private StreamResponse getCacheData(String channelId) {
        return mStreamsCache.get(channelId);
    }

    /**
     * 获取直播流
     *
     * @param streamResponse StreamResponse 对象
     * @param isLive         是否是直播
     * @return 直播流列表 （获取失败返回null）
     */
    private List<StreamItem> getStreams(StreamResponse streamResponse, boolean isLive) {
        // Null-safe walk from response to data to list: isLive true picks getList(), false picks
        // getTimeShift(), and any missing level gives null.
        if (streamResponse == null) {
            return null;
        }
        StreamData streamData = streamResponse.getData();
        if (streamData == null) {
            return null;
        }
        return isLive ? streamData.getList() : streamData.getTimeShift();
    }

    /**
     * Same selection as getStreams, reduced to a check that the chosen list is non-empty; used by
     * the background refresh before overwriting the cache.
     */
    private boolean isValidData(StreamResponse streamResponse, boolean isLive) {
        if(streamResponse == null){
            return false;
        }
        StreamData streamData = streamResponse.getData();
        if(streamData == null){
            return false;
        }
        List<StreamItem> streams = isLive ? streamData.getList() : streamData.getTimeShift();
        return streams != null && streams.size() > 0;
    }
}
