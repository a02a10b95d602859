/*
 * Mutable holder for one settings entry: two int icon ids, a title, update and login flags, and a
 * head URL string. The constructor sets all six fields, and each field can be replaced through its
 * setter without checks.
 */
package com.cyretia.livestream.iptv.entity;

public class SettingsData {
    private boolean hasUpdate;
    private int iconId;
    private int iconFocusId;//图标获焦图标
    private String title;
    private boolean isLogin;
    /**
     * Taken from the constructor unchecked, so it may be null.
     */
    private String headUrl;

    /**
     * The parameter order differs from the field order, with the two booleans placed after the
     * title; swapping hasUpdate and isLogin still compiles but mixes the flags.
     */
    public SettingsData(int iconId, int iconFocusId, String title, boolean hasUpdate, boolean isLogin, String headUrl) {
        this.iconId = iconId;
        this.iconFocusId = iconFocusId;
        this.title = title;
        this.hasUpdate = hasUpdate;
        this.isLogin = isLogin;
        this.headUrl = headUrl;
    }

    public int getIconFocusId() {
        return iconFocusId;
    }

    public void setIconFocusId(int iconFocusId) {
        this.iconFocusId = iconFocusId;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Named setLogin to pair with the isLogin getter.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
