package com.ralredor.appengine.download;

import java.util.Map;

/**
 * What one download needs: the URL, where the file goes, and optionally the expected MD5 and
 * length, the request headers, and whether an interrupted download is resumed.
 */
class RequestParams {

    private final String mUrl;
    private String mSaveFilePath;
    private String mMD5;
    /**
     * Off by default: any leftover .tmp file is deleted and the load starts over.
     */
    private boolean mAutoResume;
    /**
     * -1 means unknown. No length check is made, and the progress total may be -1.
     */
    private long mFileLength = -1;
    /**
     * Null means no extra headers. When resuming, a caller's Range header is overwritten.
     */
    private Map<String, String> mHeaders;

    RequestParams(String url) {
        mUrl = url;
    }

    String getUrl() {
        return mUrl;
    }

    String getSaveFilePath() {
        return mSaveFilePath;
    }

    void setSaveFilePath(String saveFilePath) {
        mSaveFilePath = saveFilePath;
    }

    String getMD5() {
        return mMD5;
    }

    void setMD5(String md5) {
        mMD5 = md5;
    }

    boolean isAutoResume() {
        return mAutoResume;
    }

    void setAutoResume(boolean autoResume) {
        mAutoResume = autoResume;
    }

    long getFileLength() {
        return mFileLength;
    }

    void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }

    Map<String, String> getHeaders() {
        return mHeaders;
    }

    void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
