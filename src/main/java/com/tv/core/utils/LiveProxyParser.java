package com.tv.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.tv.core.main.LiveApp;

import java.util.Map;

public class LiveProxyParser {
    public static final String GET_LIVE_URL = "/api/stream/gslb/live";
    private static LiveProxyParser inst = new LiveProxyParser();

    public static LiveProxyParser getInstance() {
        return inst;
    }

    public static boolean isProxy(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("ulive://"))
            return false;
        return true;
    }

    private String getStreamId(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("ulive://"))
            return "";
        String[] str = url.split("://");
        return str[1];

    }

    public String getLiveProxy(String orgUrl) {
        try {
            String streamId = getStreamId(orgUrl);
            Map<String, String> headers = HttpHeader.getHttpHeaders(LiveApp.getInstance().getContext());
            // Redirects are not followed, so a 3xx reply's Location header can be read below
            // instead of being fetched; both timeouts are 5000 ms.
            HttpRequest request = HttpRequest.get(LiveApp.getInstance().getBaseUrlApi() + GET_LIVE_URL + "?stream_id=" + streamId)
                    .contentType("application/json; charset=utf-8")
                    .headers(headers)
                    .connectTimeout(5000).readTimeout(5000).followRedirects(false);
            String url = request.location();
            if (TextUtils.isEmpty(url)) {
                // 没有跳转地址时直接返回响应实体
                return request.body();
            }
            consoleLog("getLiveProxy:" + url);
            return url;
        } catch (Exception e) {
            consoleLog("fail proxy:" + Log.getStackTraceString(e));
        }
        return "";
    }


    public static void consoleLog(String s) {
        Log.v("LiveProxyParser:", "" + s);
    }
}
