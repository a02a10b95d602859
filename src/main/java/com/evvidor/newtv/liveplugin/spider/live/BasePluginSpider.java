package com.evvidor.newtv.liveplugin.spider.live;

import android.text.TextUtils;

/**
 * Base for link spiders that take the part after the scheme separator as the video id.
 */
public abstract class BasePluginSpider implements ISpider {

    protected String getVidFromLink(String link) {
        String vid = "";
        if (!TextUtils.isEmpty(link) && link.contains("://")) {
            vid = link.split("://")[1];
        }
        return vid;
    }

}
