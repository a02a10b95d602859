package com.cyretia.livestream.iptv.entity;

/**
 * One row of the about page: a name and a tip shown beside it.
 */
public class AboutData {
    private String name;
    private String tip;

    /**
     * Both values are fixed at construction, since the class has no setters.
     */
    public AboutData(String name, String tip) {
        this.name = name;
        this.tip = tip;
    }

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }
}
