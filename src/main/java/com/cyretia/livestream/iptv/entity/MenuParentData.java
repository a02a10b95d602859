package com.cyretia.livestream.iptv.entity;

/**
 * One choice of a settings menu (decoder or aspect ratio): its id is the value that is applied.
 */
public class MenuParentData {
    private int id;
    private String name;
    /**
     * Both flags start false. Each setter changes only its own flag, so a choice can be clicked
     * without being checked.
     */
    private boolean checked;
    private boolean clicked;

    /**
     * The id must be the value that is applied when this choice is picked.
     */
    public MenuParentData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
