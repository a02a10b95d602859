/*
 * Wraps the server's favourites list. In each Collect, the more flag is the only field with a
 * setter, so it is the only one that can change after parsing.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Favourites kept by the server for a signed-in user.
 */
public class CollectRecordData implements Serializable {

    /**
     * Null when the reply has no list, since no default is assigned.
     */
    private List<Collect> data;

    public List<Collect> getData() {
        return data;
    }

    /**
     * label 0 is a live channel and 1 a VOD collection, both named by id.
     */
    public static class Collect implements Serializable {
        private int id;
        private int label;
        private String name;
        /**
         * Named picURL here, unlike picUrl in CollectData, so copying between the two types needs
         * explicit mapping.
         */
        private String picURL;
        private String cid;
        private int goType;
        private String title;
        /**
         * False by default; only setMore changes it.
         */
        private boolean more;

        public int getId() {
            return id;
        }

        public int getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public String getPicURL() {
            return picURL;
        }

        public String getCid() {
            return cid;
        }

        public int getGoType() {
            return goType;
        }

        public String getTitle() {
            return title;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }
    }
}
