/*
 * Passes a link through untouched: crawl returns its input as the play address and ignores the
 * context.
 */
package com.evvidor.newtv.liveplugin.spider.live.impl;

import android.content.Context;

import com.evvidor.newtv.liveplugin.spider.live.ISpider;

/**
 * 直接返回
 */
public class DirectSpider implements ISpider {

    @Override
    public String crawl(Context context, String link) {
        return link;
    }
}
