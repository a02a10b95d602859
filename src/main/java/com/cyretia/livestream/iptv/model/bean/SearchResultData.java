/*
 * Found items have the same shape as SearchRecommendData's, plus an img string. They sit under a
 * list named data instead of dataItems, and nothing here assigns a field.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Items found for a search word.
 */
public class SearchResultData implements Serializable {

    /**
     * Null until filled; check it with BaseUtils.isEmpty before walking it.
     */
    private List<SearchData> data;

    public List<SearchData> getData() {
        return data;
    }

    public static class SearchData implements Serializable {
        private String id;
        private String contentId;
        private String name;
        private String img;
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

        public String getImg() {
            return img;
        }

        public int getType() {
            return type;
        }
    }
}
