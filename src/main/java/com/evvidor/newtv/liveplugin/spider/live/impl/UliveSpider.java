package com.evvidor.newtv.liveplugin.spider.live.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvidor.newtv.liveplugin.spider.live.ISpider;
import com.evvidor.newtv.liveplugin.utils.IConstant;
import com.github.kevinsawicki.http.HttpRequest;

/**
 * ulive解析类
 */

public class UliveSpider implements ISpider {
    public static final String GET_LIVE_URL = "http://api.ulivetv.net/api/stream/gslb/live";

    public static boolean isProxy(String u) {
        return !TextUtils.isEmpty(u) && u.startsWith("ulive://");
    }

    @Override
    public String crawl(Context context, String link) {
        return getLiveProxy(link, context);
    }

    /**
     * streamId
     **/
    private String getStreamId(String url) {
        String streamId = "";
        if (!TextUtils.isEmpty(url) && url.startsWith("ulive://")) {
            String[] u = url.split("://");
            streamId = u[1];
        }
        return streamId;
    }

    /**
     * 获取直播的线路--第二个参数为上下文
     */
    public String getLiveProxy(String streamId, Context mContext) {
        // The argument is the whole ulive link, not a bare id; getStreamId extracts the id before
        // it goes into the stream_id query.
        try {
            HttpRequest request = HttpRequest.get(GET_LIVE_URL + "?stream_id=" + getStreamId(streamId))
                    .contentType("application/json; charset=utf-8")
                    .connectTimeout(IConstant.CONNECT_TIMEOUT)
                    .readTimeout(5000);
            String location = request.location();
            if (TextUtils.isEmpty(location)) { // 没有从Location中拿到数据
                location = request.body();
            } else {
                consoleLog("getLiveProxy:" + location);
            }
            return location;
        } catch (Exception e) {
            consoleLog("fail proxy:" + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * 调试打印
     **/
    public static void consoleLog(final String info) {
    }

}
