/*
 * Builds loopback HTTP addresses for a local playback service on a given port, one for each
 * command: play, stop, pause, resume and play state. The constructor Base64-encodes the source
 * address and fixes the extra query text once, so each getter only fills the shared template. Each
 * getter also stores its result in a field and logs it.
 */
package com.lansario.scloud;

import android.text.TextUtils;
import android.util.Base64;

import com.lansario.scloud.func.LogTool;

import java.net.URLEncoder;

public class PlayUrl {
    private final String mServiceHost;
    private final String mFormatUrl;
    private String mOther;
    private final String mBase64Url;

    private String mPlayUrl;
    private String mStopUrl;
    private String mPauseUrl;
    private String mResumeUrl;
    private String mStatePlayUrl;

    public PlayUrl(long sceServicePort, String linkshellUrl, String taskId, String other) {
        mServiceHost = "http://127.0.0.1:";
        mFormatUrl = mServiceHost + sceServicePort + "/%s?enc=base64&url=%s&%s";

        if (TextUtils.isEmpty(linkshellUrl)) {
            mOther = other;
        } else {
            mOther = other + ((linkshellUrl.indexOf("m3u8") > 0) ? ("&mediatype=m3u8") : "");
        }
        if (!TextUtils.isEmpty(taskId)) {
            mOther += "&taskid=" + URLEncoder.encode(taskId);
        }

        // NO_WRAP keeps the encoding on one line for the query string; a null source becomes the
        // text "null" before encoding.
        mBase64Url = Base64.encodeToString(("" + linkshellUrl).getBytes(), Base64.NO_WRAP);
    }

    public String getPlay() {
        // Only play gets a timestamp, in whole seconds, so two play calls within the same second
        // produce identical addresses.
        mPlayUrl = String.format(mFormatUrl, "play", mBase64Url,
                mOther + "&tagtime=" + System.currentTimeMillis() / 1000);
        LogTool.d("[PlayUrl.getPlay] paly url:" + mPlayUrl);
        return mPlayUrl;
    }

    public String getStop() {
        mStopUrl = String.format(mFormatUrl, "play/stop", mBase64Url, mOther);
        LogTool.d("[PlayUrl.getStop] stop url:" + mStopUrl);
        return mStopUrl;
    }

    public String getPause() {
        mPauseUrl = String.format(mFormatUrl, "play/pause", mBase64Url, mOther);
        LogTool.d("[PlayUrl.getPause] pause url:" + mPauseUrl);
        return mPauseUrl;
    }

    public String getResume() {
        mResumeUrl = String.format(mFormatUrl, "play/resume", mBase64Url, mOther);
        LogTool.d("[PlayUrl.getResume] resume url:" + mResumeUrl);
        return mResumeUrl;
    }

    public String getStatePlay() {
        mStatePlayUrl = String.format(mFormatUrl, "state/play", mBase64Url, mOther);
        LogTool.d("[PlayUrl.getStatePlay] state play url:" + mStatePlayUrl);
        return mStatePlayUrl;
    }
}
