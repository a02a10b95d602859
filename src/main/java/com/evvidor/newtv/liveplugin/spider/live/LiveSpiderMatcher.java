package com.evvidor.newtv.liveplugin.spider.live;

import android.webkit.URLUtil;

import com.evvidor.newtv.liveplugin.spider.live.impl.DirectSpider;
import com.evvidor.newtv.liveplugin.spider.live.impl.SceSpider;
import com.evvidor.newtv.liveplugin.spider.live.impl.TvbusSpider;
import com.evvidor.newtv.liveplugin.spider.live.impl.UliveSpider;
import com.evvidor.newtv.liveplugin.spider.live.impl.YoutubeParser;
import com.evvidor.newtv.liveplugin.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LiveSpiderMatcher {
    private static final Map<String, ISpider> SPIDER_MAP = new HashMap<>();

    /**
     * 匹配直播链接解析器ISpider
     * @param link 待解析的直播链接
     * @return ISpider, 不规范的链接返回null
     */
    public static ISpider match(String link) {
        if (URLUtil.isNetworkUrl(link)) {
            // 符合URL格式规范的http或https链接，是爬虫真实的网络链接或者是sce链接，先筛选sce链接
            if (SceSpider.isSce(link)) {
                return getSpider(SceSpider.class);
            }
            // 不是sce链接，则当作真正的网络链接，不进行解析直接返回
            return getSpider(DirectSpider.class);
        } else if (link.startsWith("p2p://tb_")) {
            // tvbus直播p2p协议
            return getSpider(TvbusSpider.class);
        } else if (link.startsWith("ulive://")) {
            // ulive直播
            return getSpider(UliveSpider.class);
        } else if (link.startsWith("youtube://")) {
            return getSpider(YoutubeParser.class);
        }
        // 不规范的链接，不解析
        return null;
    }

    @SuppressWarnings("unchecked")
    private static ISpider getSpider(Class clazz) {
        String key = clazz.getName();
        ISpider spider = getCache(key);
        if (spider == null) {
            try {
                // newInstance needs an accessible no-argument constructor; if creation fails the
                // error is logged, null is returned and nothing is cached, so the next call tries
                // again.
                spider = (ISpider) clazz.newInstance();
                putCache(key, spider);
            } catch (Throwable t) {
                Logger.w("getSpider", t);
            }
        }
        return spider;
    }

    private static ISpider getCache(String key) {
        return SPIDER_MAP.get(key);
    }

    private static void putCache(String key, ISpider object) {
        SPIDER_MAP.put(key, object);
    }
}
