/*
 * Hands each p2p link to the TvBusManager singleton's crawl and returns its result as given; the
 * context is unused.
 */
package com.evvidor.newtv.liveplugin.spider.live.impl;

import android.content.Context;

import com.evvidor.newtv.liveplugin.spider.live.ISpider;
import com.tvbus.engine.TvBusManager;

public class TvbusSpider implements ISpider {

    @Override
    public String crawl(Context context, String link) {
        return TvBusManager.getInstance().crawl(link);
    }
}
