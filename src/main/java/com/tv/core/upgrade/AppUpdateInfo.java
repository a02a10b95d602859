/*
 * Subclass of UpdateInfo, so UpdateEngine passes it on as the base type, and hasUpdate, url,
 * versionCode, fileMd5 and fileSize still drive the check result and the download. Of the fields
 * it adds, only forceUpdate has a getter here. The prompt texts, button labels, market fields and
 * autoDownload are written through setters.
 */
package com.tv.core.upgrade;

import com.ralredor.update.UpdateInfo;

/**
 * The app's update offer as AppUpdateParser reads it: the package of UpdateInfo plus the prompt
 * texts and the way the update is to be made.
 */
public class AppUpdateInfo extends UpdateInfo {

    private String msg;
    private String enMsg;
    private String englishMsg;
    private String message;
    /**
     * Stays false unless the parser sets it.
     */
    private boolean forceUpdate;
    private boolean marketUpdate;
    private String dangbeiMarketUrl;
    private String updateNowBtn;
    private String updateLaterBtn;
    private String updateForceBtn;
    private boolean autoDownload;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setEnMsg(String enMsg) {
        this.enMsg = enMsg;
    }

    public void setEnglishMsg(String englishMsg) {
        this.englishMsg = englishMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A listener reads this after casting the UpdateInfo handed to onUpdateAvailable, which is
     * declared as the base type.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMarketUpdate(boolean marketUpdate) {
        this.marketUpdate = marketUpdate;
    }

    public void setDangbeiMarketUrl(String dangbeiMarketUrl) {
        this.dangbeiMarketUrl = dangbeiMarketUrl;
    }

    public void setUpdateNowBtn(String updateNowBtn) {
        this.updateNowBtn = updateNowBtn;
    }

    public void setUpdateLaterBtn(String updateLaterBtn) {
        this.updateLaterBtn = updateLaterBtn;
    }

    public void setUpdateForceBtn(String updateForceBtn) {
        this.updateForceBtn = updateForceBtn;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
