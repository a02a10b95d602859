/*
 * Holds the parsed ad list. Each Advertise carries its slot position, an image string and a jump
 * string.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Advertisements; position 1 is the splash ad and position 2 the exit ad.
 */
public class AdConfig implements Serializable {

    /**
     * Nothing initialises this list, so it is null when the parsed data has no ad field.
     */
    private List<Advertise> ad;

    public List<Advertise> getAd() {
        return ad;
    }

    public static class Advertise implements Serializable {
        private int position;
        private String img;
        private String jump;

        public int getPosition() {
            return position;
        }

        public String getImg() {
            return img;
        }

        public String getJump() {
            return jump;
        }
    }
}
