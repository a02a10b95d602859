/*
 * Mutable model for one settings option: a fixed title plus favorite and checked flags, both false
 * until set; OptionsAdapter picks the cell layout from the favorite flag and the look from the
 * checked flag.
 */
package com.cyretia.livestream.iptv.live.settings;

public class OptionsItem {

    private final String title;
    private boolean isFav = false;
    private boolean checked = false;

    public OptionsItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
