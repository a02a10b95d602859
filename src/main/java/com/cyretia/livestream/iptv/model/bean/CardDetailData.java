/*
 * A two-level list: named groups, each holding card items with a content id, type, name and poster
 * URL.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Contents of one card, grouped.
 */
public class CardDetailData implements Serializable {

    /**
     * Null when the parsed reply has no list, since no default list is assigned.
     */
    private List<CardItemDetail> data;

    public List<CardItemDetail> getData() {
        return data;
    }

    public static class CardItemDetail implements Serializable {
        private String name;
        /**
         * The group's items; the name labels the group.
         */
        private List<CardItemData> data;

        public String getName() {
            return name;
        }

        public List<CardItemData> getData() {
            return data;
        }
    }

    public static class CardItemData implements Serializable {
        private String contentId;
        /**
         * A plain int with no named values in this class, so its meaning is left to the code that
         * reads it.
         */
        private int type;
        private String name;
        private String postUrl;

        public String getContentId() {
            return contentId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPostUrl() {
            return postUrl;
        }
    }
}
