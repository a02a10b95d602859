/*
 * Read-only list of play records. Each PlayRecord carries ids, titles, pictures and progress
 * figures as received. more is the only field that callers can change.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Play records kept by the server for a signed-in user.
 */
public class PlayRecordData implements Serializable {

    private List<PlayRecord> data;

    public List<PlayRecord> getData() {
        return data;
    }

    /**
     * duration and playProgress are in seconds.
     */
    public static class PlayRecord implements Serializable {
        private int id;
        private int vid;
        private String cid;
        private String name;
        private String title;
        private String cover;
        private String picUrl;
        private int duration;
        /**
         * playProgress over duration gives the watched share, e.g. 1800 of 3600 seconds is half;
         * percent is stored apart, and nothing here keeps the two in step.
         */
        private int playProgress;
        /**
         * The only long among the numbers.
         */
        private long playTime;
        private int percent;
        /**
         * more is the one field with a setter, so code outside can flip it after the record is
         * built.
         */
        private boolean more;

        public int getId() {
            return id;
        }

        public int getVid() {
            return vid;
        }

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getDuration() {
            return duration;
        }

        public int getPlayProgress() {
            return playProgress;
        }

        public long getPlayTime() {
            return playTime;
        }

        public int getPercent() {
            return percent;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }
}
