package com.cyretia.livestream.iptv.entity;

import java.util.List;

/**
 * A row of the personal page. Type 1 settings, 2 history, 3 favourites, 4 user; the list holds
 * the beans of that type.
 */
public class SettingsNormalType {
    /**
     * Elements are untyped: cast them to the bean that matches type. A list that does not match
     * its type fails at the cast.
     */
    private List<?> settingsDataList;
    private int type;

    public List<?> getSettingsDataList() {
        return settingsDataList;
    }

    public void setSettingsDataList(List<?> settingsDataList) {
        this.settingsDataList = settingsDataList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
