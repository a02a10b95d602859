package com.tv.core.utils;

import android.content.Context;

import com.lansario.scloud.SceManager;
import com.tv.core.main.LiveApp;

import java.util.regex.Pattern;

/**
 * The app's use of the SCE service (com.lansario.scloud.SceManager): starts and releases it, turns
 * an SCE source link into the service's play URL and stops the link that is playing.
 */
public class ScePlugin {

    /** SCE source links: a path marker, then the m3u8, then the stream id. */
    private static final Pattern SCE_LINK = Pattern.compile(".*/(sf|ai|live|colobo)/.*m3u8.*stream_id.*");

    private static final ScePlugin sInstance = new ScePlugin();

    private String mCurrentLink;

    public static ScePlugin getInstance() {
        return sInstance;
    }

    public static boolean isContainsSce(String url) {
        // matches() needs the whole URL to fit the pattern. A null URL is never an SCE link.
        return url != null && SCE_LINK.matcher(url).matches();
    }

    /**
     * True when the link will be played through the SCE service: an SCE link while the service is
     * ready.
     */
    public static boolean isSceUrlPlay(String url) {
        return isContainsSce(url) && SceManager.getInstance().isReady();
    }

    public void initSce(Context context) {
        // The id from DeviceUtil is kept across runs, so the service sees the same device each
        // start.
        SceManager.getInstance().init(context, SceManager.buildSceParams(AppInfo.getAppId(),
                DeviceUtil.getUuid(context), LiveApp.getInstance().getApp_channel()));
    }

    /**
     * The service's play URL for an SCE link, or null while the service is not bound.
     */
    public synchronized String getUrl(String link) {
        // The link is recorded even when the service returns null, so stop() still tells the
        // service to stop it.
        mCurrentLink = link;
        return SceManager.getInstance().getPlayUrl(link);
    }

    /**
     * Tells the service to stop the link last handed to getUrl, if any.
     */
    public synchronized void stop() {
        if (mCurrentLink != null) {
            SceManager.getInstance().stopPlay(mCurrentLink);
            mCurrentLink = null;
        }
    }

    public void release() {
        // The playing link is stopped before the service itself, while the service can still take
        // the call.
        stop();
        SceManager.getInstance().stop();
    }
}
