/*
 * Mutable holder for a detail page's header, filled through its setters and read back through its
 * getters. addWatchList is a plain flag, so keeping it in step with the user's list is up to the
 * code that sets it.
 */
package com.cyretia.livestream.iptv.model.pagedata;

/**
 * Header of a VOD detail page: title, subtitle line, description, backdrop and whether the
 * collection is on the user's list.
 */
public class EpisodeHeader {

    private String cid;
    private String title;
    private String subtitle;
    private String desc;
    private String bgImgUrl;
    /**
     * False by default, so a new header shows the collection as not on the list until set true.
     */
    private boolean addWatchList;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public boolean isAddWatchList() {
        return addWatchList;
    }

    public void setAddWatchList(boolean addWatchList) {
        this.addWatchList = addWatchList;
    }
}
