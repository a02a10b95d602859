/*
 * Gson-mapped navigation data: a list of HomeTab entries and the id of the tab to select first.
 * getInitSelectPosition resolves that id to a list index, and getInitSelectItem turns the index
 * into a tab.
 */
package com.cyretia.livestream.iptv.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 导航组件
 */

public class HomeTabData implements Serializable{
    @SerializedName("selected")
    private String selected;

    @SerializedName("tabs")
    private List<HomeTab> tabs;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public List<HomeTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<HomeTab> tabs) {
        this.tabs = tabs;
    }

    /**
     * Returns the index of the first non-null tab whose tabId equals selected, else the index of
     * the first non-null tab, else -1. Example: tabs [null, A, B] with selected equal to B's id
     * gives 2; with an unknown id it gives 1; [null, null] gives -1.
     */
    public int getInitSelectPosition() {
        if (tabs == null || tabs.size() <= 0) {
            return -1;
        }

        int minIndex = -1;
        int index = -1;
        for (HomeTab item : getTabs()) {
            // The index is advanced before the null check so it keeps matching list positions even
            // when null entries are skipped.
            ++index;
            if (item == null) {
                continue;
            }

            // Remembers the first non-null tab as the fallback for when no tabId matches.
            if (minIndex == -1) {
                minIndex = index;
            }

            if (item.getTabId().equals(selected)) {
                minIndex = index;
                break;
            }
        }
        return minIndex;
    }

    public HomeTab getInitSelectItem() {
        if (tabs != null && tabs.size() > 0) {
            int position = getInitSelectPosition();
            // The bounds check rejects -1, and because the position only ever points at a non-null
            // entry, the result is either a tab or null.
            if (position >= 0 && position < tabs.size()) {
                return tabs.get(position);
            }
        }
        return null;
    }



    /**
     * One navigation tab; toString lists id, name, background and page id but not the three icon
     * fields.
     */
    public static class HomeTab implements Serializable {

        @SerializedName("tabId")
        private String tabId;

        @SerializedName("name")
        private String name;

        @SerializedName("background")
        private String background;

        @SerializedName("pageId")
        private String pageId;

        @SerializedName("defaultIcon")
        private String defaultIcon;

        @SerializedName("focusIcon")
        private String focusIcon;

        @SerializedName("selectIcon")
        private String selectIcon;

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(String defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public String getFocusIcon() {
            return focusIcon;
        }

        public void setFocusIcon(String focusIcon) {
            this.focusIcon = focusIcon;
        }

        public String getSelectIcon() {
            return selectIcon;
        }

        public void setSelectIcon(String selectIcon) {
            this.selectIcon = selectIcon;
        }

        @Override
        public String toString() {
            return "HomeTab{" +
                    "tabId='" + tabId + '\'' +
                    ", name='" + name + '\'' +
                    ", background='" + background + '\'' +
                    ", pageId='" + pageId + '\'' +
                    '}';
        }
    }

}
