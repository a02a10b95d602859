/*
 * Menu entry built through one of four constructors, each chaining to a shorter one so id and name
 * are always set first. Fields a constructor leaves out keep Java defaults: 0, false or null.
 */
package com.cyretia.livestream.iptv.model.pagedata;

/**
 * One entry of a settings or menu list: an id, a label and the icons for its normal, selected
 * (iconTedHighLight) and focused states.
 */
public class SetBean {

    private int id;
    private String name;
    private int icon;
    private int iconTedHighLight;
    private int iconFocus;
    private boolean hasUpdate;
    /**
     * No constructor or setter here assigns code, so getCode returns null unless something outside
     * fills it.
     */
    private String code;

    public SetBean() {
    }

    public SetBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * iconSel is stored as iconTedHighLight; with the two-argument form all three icon ints stay
     * 0.
     */
    public SetBean(int id, String name, int icon, int iconSel, int iconFocus) {
        this(id, name);
        this.icon = icon;
        this.iconTedHighLight = iconSel;
        this.iconFocus = iconFocus;
    }

    /**
     * Only this form sets hasUpdate; every other constructor leaves it false.
     */
    public SetBean(int id, String name, int icon, int iconSel, int iconFocus, boolean hasUpdate) {
        this(id, name, icon, iconSel, iconFocus);
        this.hasUpdate = hasUpdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconTedHighLight() {
        return iconTedHighLight;
    }

    public void setIconTedHighLight(int iconTedHighLight) {
        this.iconTedHighLight = iconTedHighLight;
    }

    public int getIconFocus() {
        return iconFocus;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    /**
     * Language code of a language entry, compared with Utils.getLanguage().
     */
    public String getCode() {
        return code;
    }
}
