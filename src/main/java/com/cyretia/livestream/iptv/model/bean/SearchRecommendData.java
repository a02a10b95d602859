/*
 * Read-only list of suggested items, each with an id, a contentId, a name and an integer type; the
 * list stays null until filled.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Items suggested on the search page before a word is typed.
 */
public class SearchRecommendData implements Serializable {

    private List<DataItemsBean> dataItems;

    public List<DataItemsBean> getDataItems() {
        return dataItems;
    }

    public static class DataItemsBean implements Serializable {
        /**
         * id and contentId are separate strings, and nothing here ties one to the other.
         */
        private String id;
        private String contentId;
        private String name;
        private int type;

        public String getId() {
            return id;
        }

        public String getContentId() {
            return contentId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
