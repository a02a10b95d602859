/*
 * Pairs a list of card data with an int type code, each a plain field with a getter and setter and
 * no checks.
 */
package com.cyretia.livestream.iptv.entity;

import com.cyretia.livestream.iptv.model.bean.HomePageData;

import java.util.List;

public class NormalType {
    /**
     * The setter keeps the caller's list itself.
     */
    private List<HomePageData.CardData> normalDataList;
    /**
     * Stays 0 until setType is called; its values are not interpreted here.
     */
    private int type;

    public List<HomePageData.CardData> getNormalDataList() {
        return normalDataList;
    }

    public void setNormalDataList(List<HomePageData.CardData> normalDataList) {
        this.normalDataList = normalDataList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
