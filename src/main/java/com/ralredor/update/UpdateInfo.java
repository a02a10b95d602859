/*
 * Plain mutable holder that an IParser fills and UpdateEngine reads; startDownload() fetches url,
 * which also serves as the download key, and hands fileMd5 and fileSize to DownloadManager for the
 * resumable download.
 */
package com.ralredor.update;

/**
 * What an update check found: whether there is something to install and the package to download.
 */
public class UpdateInfo {

    /**
     * Defaults to false; UpdateEngine.check calls onUpdateAvailable only when this is true, and
     * onNoUpdate otherwise.
     */
    private boolean hasUpdate;
    private String version = "";
    /**
     * Names the saved file: versionCode 42 gives <package>_v42.apk in the cache directory.
     */
    private int versionCode;
    private String url;
    private String fileMd5;
    private long fileSize;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
