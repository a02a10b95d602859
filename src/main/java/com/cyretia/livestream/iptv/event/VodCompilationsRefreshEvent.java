/*
 * Wraps a single cId string that the constructor sets and the setter can replace; null is stored
 * as given.
 */
package com.cyretia.livestream.iptv.event;

/**
 * 点播合集刷新事件
 */

public class VodCompilationsRefreshEvent {
    private String cId;
    /**
     * @param cId 栏目id
     */
    public VodCompilationsRefreshEvent(String cId){
        this.cId = cId;
    }

    public String getCId() {
        return cId;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }
}
