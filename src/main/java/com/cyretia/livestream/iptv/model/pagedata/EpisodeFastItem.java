package com.cyretia.livestream.iptv.model.pagedata;

/**
 * A range tab of an episode list ("1-10"); checked is the range shown, played the range of the
 * episode playing.
 */
public class EpisodeFastItem {

    private String desc;
    /**
     * checked and played are independent: the tab shown and the tab of the playing episode may
     * differ.
     */
    private boolean checked;
    private boolean played;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
