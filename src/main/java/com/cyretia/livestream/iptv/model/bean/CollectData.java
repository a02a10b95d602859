/*
 * Holds one local favourite. Its display and navigation fields can be changed, but id, label and
 * title have no setters in this class, so they keep whatever they were filled with.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * A favourite kept on the device; goType 1 plays a live channel, 2 opens a VOD detail page.
 * An item with more set stands for the "more" tile.
 */
public class CollectData implements Serializable {

    private int id;
    /**
     * label and goType are separate ints, and nothing in this class derives one from the other.
     */
    private int label;
    private String title;
    private String cid;
    private String name;
    private String picUrl;
    private int goType;
    private String chType;
    /**
     * Defaults to false, so an item is a normal favourite unless setMore(true) is called.
     */
    private boolean more;

    public int getId() {
        return id;
    }

    public int getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getGoType() {
        return goType;
    }

    /**
     * Any int is stored as given, not only 1 or 2.
     */
    public void setGoType(int goType) {
        this.goType = goType;
    }

    public String getChType() {
        return chType;
    }

    public void setChType(String chType) {
        this.chType = chType;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
