/*
 * Immutable holder for one settings row: a SettingsType value, a display title and its options.
 * The list reference is stored as given, so later changes to the option objects show through.
 */
package com.cyretia.livestream.iptv.live.settings;

import java.util.List;

public class SettingsItem {
    private final int type;
    private final String title;
    private final List<OptionsItem> options;

    public SettingsItem(int type, String title, List<OptionsItem> options) {
        this.type = type;
        this.title = title;
        this.options = options;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<OptionsItem> getOptions() {
        return options;
    }
}
