/*
 * Public, mutable holder of two int icon values and a title, all three set by the constructor.
 */
package com.cyretia.livestream.iptv.entity;

public class HomeHeaderInfo {
    public int icon;
    public int iconNormal;
    public String title;

    public HomeHeaderInfo(int icon, int iconNormal, String title) {
        this.icon = icon;
        this.iconNormal = iconNormal;
        this.title = title;
    }
}
