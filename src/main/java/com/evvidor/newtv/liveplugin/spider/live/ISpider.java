package com.evvidor.newtv.liveplugin.spider.live;

import android.content.Context;

/**
 * 解析器接口
 */
public interface ISpider {
    /**
     * 解析入口
     * @param context context
     * @param link 待解析的链接. p2p://tb_xxx, ulive://xxxx, https://xxx/xxx
     * @return 解析到的结果链接
     */
    String crawl(Context context, String link);
}
