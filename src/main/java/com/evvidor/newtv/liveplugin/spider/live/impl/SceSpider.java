package com.evvidor.newtv.liveplugin.spider.live.impl;

import android.content.Context;
import android.text.TextUtils;

import com.evvidor.newtv.liveplugin.spider.live.ISpider;
import com.evvidor.newtv.liveplugin.utils.HelperParams;
import com.github.kevinsawicki.http.HttpRequest;
import com.evvidor.newtv.liveplugin.utils.IConstant;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.evvidor.newtv.liveplugin.utils.StringUtil;
import com.evvidor.newtv.liveplugin.utils.ThreadPoolHelper;

public class SceSpider implements ISpider {
    private static int sPort = 6990;
    private static final String PLAY_URL = "http://127.0.0.1:%s/%s?url=%s&enc=base64&mediatype=m3u8";
    private static final String START_CMD = "play";
    private static final String STOP_CMD = START_CMD + "/stop";
    private static String sCurUrl;


    /**
     * 判断是否为sce链接
     * @param url 参数
     * @return 是否为sce链接
     */
    public static boolean isSce(String url) {
        // Each pattern must match the whole string: a /sf/, /ai/, /live/ or /colobo/ segment, then
        // m3u8, then stream_id. So "/live/a.m3u8?stream_id=1" matches, but
        // "/live/a?stream_id=1&t=m3u8" does not.
        return url.matches(".*/sf/.*m3u8.*stream_id.*")
                || url.matches(".*/ai/.*m3u8.*stream_id.*")
                || url.matches(".*/live/.*m3u8.*stream_id.*")
                || url.matches(".*/colobo/.*m3u8.*stream_id.*");
    }

    /**
     * 停止当前正在转码的sce链接
     */
    public static void stop() {
        if (StringUtil.isBlank(sCurUrl)) {
            return;
        }

        // 通知sce停止转码
        final String curUrl = sCurUrl;
        final int port = sPort;
        ThreadPoolHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String stopUrl = String.format(PLAY_URL, port, STOP_CMD, curUrl);
                    HttpRequest.get(stopUrl).body();
                } catch (Throwable t) {
                    Logger.w("sce stop", t);
                }
            }
        });
    }

    @Override
    public String crawl(Context context, String link) {
        // 获取传入的sce端口号
        String s = HelperParams.getHelperParam(IConstant.PARAM_SCE_PORT);
        // Only an all-digit value replaces the port; otherwise the last port set stays in use.
        if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
            sPort = Integer.parseInt(s);
        }

        // 缓存sceUrl
        String join = link;
        // The token and uid parameters are appended with & when the link already has a query, and
        // with ? otherwise.
        join += link.contains("?") ? "&" : "?";
        join = join + "token=" + "" + "&uid=" + "";
        sCurUrl = StringUtil.getBase64EncodedStr(join);

        // 生成sce的play命令地址
        return String.format(PLAY_URL, sPort, START_CMD, sCurUrl);
    }
}
