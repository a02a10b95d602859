package com.cyretia.livestream.iptv.entity;

/**
 * Detail line of a home carousel card, parsed from the card's ext JSON.
 */
public class DetailData {
    /**
     * There is no constructor or setter; the fields are filled by the parse, and a missing key
     * stays null.
     */
    private String time;
    private String country;
    private String pg;

    public String getTime() {
        return time;
    }

    public String getCountry() {
        return country;
    }

    public String getPg() {
        return pg;
    }
}
