/*
 * Fetches the raw stream JSON for a channel with a blocking HTTP GET, returning the body text or
 * null when the request throws.
 */
package com.evvidor.newtv.liveplugin.play.stream;

import com.evvidor.newtv.liveplugin.utils.HelperParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.evvidor.newtv.liveplugin.utils.IConstant;
import com.evvidor.newtv.liveplugin.utils.Logger;

/**
 * 直播流工具
 */
public class StreamUtil {

    /**
     * 获取直播流
     *
     * @param id 频道id
     * @return 直播数据
     */
    public static String getStreams(String id) {
        try {
            // The id is substituted into the URL format, then the helper headers and the
            // configured connect and read timeouts are applied before body() reads the whole
            // response as text.
            return HttpRequest
                    .get(String.format(IConstant.API_STREAMS_URL, id))
                    .headers(HelperParams.getHelperParams())
                    .connectTimeout(IConstant.CONNECT_TIMEOUT)
                    .readTimeout(IConstant.READ_TIMEOUT)
                    .body();
        } catch (Throwable e) {
            Logger.w("getStreams", e);
        }
        return null;
    }
}
