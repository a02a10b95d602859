package com.evvidor.newtv.liveplugin.spider.epg;

import android.content.Context;

/**
 * EPG爬虫接口
 */
public interface ISpider {

    /**
     * 爬数据
     *
     * @param context  上下文
     * @param platform 平台
     * @param channel  频道
     * @return EPG的JSON数据
     */
    String crawl(Context context, String platform, String channel);

}
