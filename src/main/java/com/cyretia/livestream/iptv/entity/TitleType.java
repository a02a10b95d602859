package com.cyretia.livestream.iptv.entity;

/**
 * 标题样式: a row that shows only a section title.
 */
public class TitleType {
    private String title;

    /**
     * The title is not checked; null or empty is stored as given.
     */
    public TitleType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
