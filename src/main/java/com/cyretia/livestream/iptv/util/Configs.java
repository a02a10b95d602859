/*
 * Process-wide cache of app data with a key-value store behind it. Watch history, channel data and
 * app config go through the store as Gson JSON. Channel data and app config are read from it on
 * first access, and all three are written back whenever they are saved. Ad and image configs live
 * only in static fields. Search history is stored as one comma-joined string. None of the static
 * fields are synchronized.
 */
package com.cyretia.livestream.iptv.util;

import android.text.TextUtils;

import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.AppConfig;
import com.cyretia.livestream.iptv.model.bean.ImgConfig;
import com.cyretia.livestream.iptv.model.bean.LiveChannel;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.core.utils.StringUtils;
import com.tv.core.utils.kv.KVHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configs {

    private static AdConfig sAdConfig;
    private static LiveChannel sData;
    private static ImgConfig sImgConfig;
    private static AppConfig sAppConfig;
    /**
     * Stays null until the first saveWatchHistoryList call, so getWatchHistoryList returns null
     * before that even when history is stored.
     */
    private static List<WatchHistory> sWatchHistoryList;

    /**
     * 获取观看记录列表
     *
     * @return
     */
    public static List<WatchHistory> getWatchHistoryList() {
        // Returns the cached list itself, so caller changes are written out on the next save.
        return sWatchHistoryList;
    }

    /**
     * 更新观看记录队列
     */
    public static void saveWatchHistoryList(WatchHistory watchHistory) {
        // Loads from the store on the first save only. A missing or empty string, or JSON that
        // decodes to null, yields a new empty list.
        if (sWatchHistoryList == null) {
            String str = KVHelper.decodeString("CACHE_WATCH_HISTORY_LIST");
            List<WatchHistory> cacheList = null;
            if (!TextUtils.isEmpty(str)) {
                //noinspection Convert2Diamond
                cacheList = new Gson().fromJson(str, new TypeToken<List<WatchHistory>>() {
                }.getType());
            }
            if (cacheList != null) {
                sWatchHistoryList = cacheList;
            } else {
                sWatchHistoryList = new ArrayList<>();
            }
        }
        String id;
        // Entries are unique by cid: an older entry with the same cid is removed and the new one
        // goes first, so the list is newest first. Example: [B, A] saved with A gives [A, B].
        if (!TextUtils.isEmpty(watchHistory.getCid())) {
            id = watchHistory.getCid();
        } else {
            id = "";
        }
        WatchHistory removeItem = null;
        for (WatchHistory item : sWatchHistoryList) {
            if (TextUtils.equals(item.getCid(), id)) {
                removeItem = item;
                break;
            }
        }
        if (removeItem != null) {
            sWatchHistoryList.remove(removeItem);
        }
        sWatchHistoryList.add(0, watchHistory);
        // The whole list is serialized and rewritten on every save.
        KVHelper.encode("CACHE_WATCH_HISTORY_LIST", new Gson().toJson(sWatchHistoryList));
    }


    public static LiveChannel getChannelData() {
        // Loads only while the field is null; JSON that fails to parse leaves it null, so the next
        // call tries again.
        if (sData == null) {
            String channelsData = KVHelper.decodeString("CACHE_CHANNELS_DATA");
            if (!TextUtils.isEmpty(channelsData)) {
                try {
                    sData = new Gson().fromJson(channelsData, LiveChannel.class);
                } catch (Throwable ignored) {
                }
            }
        }
        return sData;
    }

    public static void setChannelData(LiveChannel data) {
        // Cached before serializing, so the getter returns it even when storing fails.
        sData = data;
        try {
            String dataJson = new Gson().toJson(data);
            // Gson writes a null object as the text null, which is not empty and is stored;
            // reading it back gives null.
            if (!TextUtils.isEmpty(dataJson)) {
                KVHelper.encode("CACHE_CHANNELS_DATA", dataJson);
            }
        } catch (Throwable ignored) {
        }
    }

    public static AdConfig getsAdConfig() {
        return sAdConfig;
    }

    public static void setsAdConfig(AdConfig sAdConfig) {
        Configs.sAdConfig = sAdConfig;
    }

    public static ImgConfig getImgConfig() {
        return sImgConfig;
    }

    public static void setImgConfig(ImgConfig imgConfig) {
        sImgConfig = imgConfig;
    }

    public static AppConfig getAppConfig() {
        // If both the stored JSON and the asset fail, null is returned and both sources are tried
        // again on the next call.
        if (sAppConfig == null) {
            String channelsData = KVHelper.decodeString("CONFIG_APP_CONFIG_DATA");
            if (!TextUtils.isEmpty(channelsData)) {
                try {
                    sAppConfig = new Gson().fromJson(channelsData, AppConfig.class);
                } catch (Throwable ignored) {
                }
            }
            // The bundled config is only a fallback: it never replaces a stored one.
            if (sAppConfig == null) {
                try {
                    // The asset result is not written to the store, so it is read again in each
                    // new process until setAppConfig stores a config.
                    final String dataStr = IOUtil.loadFromAssets("aop_config.json");
                    sAppConfig = new Gson().fromJson(dataStr, AppConfig.class);
                } catch (Throwable ignored) {
                }
            }
        }
        return sAppConfig;
    }

    public static void setAppConfig(AppConfig appConfig) {
        sAppConfig = appConfig;
        try {
            String channelsData = new Gson().toJson(sAppConfig);
            if (!TextUtils.isEmpty(channelsData)) {
                KVHelper.encode("CONFIG_APP_CONFIG_DATA", channelsData);
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean useMockData() {
        return KVHelper.decodeBoolean("CONFIG_USE_MOCK_DATA");
    }

    public static void init() {
        // Each call resets the stored mock flag to false.
        KVHelper.encode("CONFIG_USE_MOCK_DATA", false);
    }

    public static List<String> searchHistoryList() {
        String result = KVHelper.decodeString("CONFIG_SEARCH_HISTORY_DATA");
        // Returns null, not an empty list, when nothing has been stored.
        if (StringUtils.isEmpty(result)) {
            return null;
        }
        // Items containing a comma come back split into several entries.
        String[] array = result.split(",");
        // Copied into an ArrayList because Arrays.asList is fixed size, and callers may add or
        // remove items.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static void saveHistoryList(List<String> list) {
        // list must not be null, since String.join throws NullPointerException on it; an empty
        // list stores an empty string, which reads back as null.
        KVHelper.encode("CONFIG_SEARCH_HISTORY_DATA", String.join(",", list));
    }
}
