/*
 * Holds app configuration read by Gson: a list of page tabs under "tabs", plus two card ids, one
 * for vod under "recommend_card" and one for live under "recommend_live_card". Any key missing
 * from the JSON leaves its field null.
 */
package com.cyretia.livestream.iptv.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppConfig implements Serializable {

    @SerializedName("tabs")
    private List<PageTab> tabs;

    @SerializedName("recommend_card")
    private String vodRecommendCardId;

    @SerializedName("recommend_live_card")
    private String liveRecommendCardId;


    public List<PageTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<PageTab> tabs) {
        this.tabs = tabs;
    }

    public String getVodRecommendCardId() {
        return vodRecommendCardId;
    }

    public void setVodRecommendCardId(String vodRecommendCardId) {
        this.vodRecommendCardId = vodRecommendCardId;
    }

    public String getLiveRecommendCardId() {
        return liveRecommendCardId;
    }

    public void setLiveRecommendCardId(String liveRecommendCardId) {
        this.liveRecommendCardId = liveRecommendCardId;
    }

    /**
     * Serializable because AppConfig is, and Java serialization of an AppConfig holding tabs also
     * has to write each list element.
     */
    public static class PageTab implements Serializable {
        @SerializedName("lan")
        private String lan;

        @SerializedName("tablist_id")
        private String tabListId;

        public String getLan() {
            return lan;
        }

        public void setLan(String lan) {
            this.lan = lan;
        }

        public String getTabListId() {
            return tabListId;
        }

        public void setTabListId(String tabListId) {
            this.tabListId = tabListId;
        }
    }
}
