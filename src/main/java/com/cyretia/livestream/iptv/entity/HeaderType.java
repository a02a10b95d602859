/*
 * Holds a single list of card data; the accessors named for widget beans read and write that one
 * field.
 */
package com.cyretia.livestream.iptv.entity;

import com.cyretia.livestream.iptv.model.bean.HomePageData;

import java.util.List;

/**
 * 顶部样式
 */
public class HeaderType {
    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    private List<HomePageData.CardData> headerDataList;

    public List<HomePageData.CardData> getWidgetsBeanList() {
        return headerDataList;
    }

    public void setWidgetsBeanList(List<HomePageData.CardData> widgetsBeanList) {
        headerDataList = widgetsBeanList;
    }
}
