/*
 * Holds one watch-history entry as plain mutable fields with getters and setters. The fields cover
 * what was watched (cover, vid, cid, title, type, chType), when the entry was recorded, and
 * progress as a watched percentage and the current episode out of eptotal. All of its fields are
 * Strings, primitives or booleans, so default Java serialization can write it whole.
 * IDataRepository.addToHistoryList takes one of these, and getHistoryList returns a list of them.
 */
package com.cyretia.livestream.iptv.model.pagedata;

import java.io.Serializable;

public class WatchHistory implements Serializable {

    private String cover;
    /**
     * vid is an int here, whereas IDataRepository.vodStream takes its vid as a String.
     */
    private int vid;
    private String cid;
    private String title;
    /**
     * recordTime and playTime are plain longs, and this class sets no unit for them, so the code
     * that writes them and the code that reads them must use the same unit.
     */
    private long recordTime;
    private int type;

    private int exposie;
    //观看百分之多少
    private int percent;
    private long playTime;
    //第几集
    private int currentEp;
    //一共多少集
    private int eptotal;

    private String chType;
    private String countStr;

    private boolean more;

    private String positionInfo;

    public String getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(String positionInfo) {
        this.positionInfo = positionInfo;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public String getChType() {
        return chType;
    }

    public void setChType(String chType) {
        this.chType = chType;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getExposie() {
        return exposie;
    }

    public void setExposie(int exposie) {
        this.exposie = exposie;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getEptotal() {
        return eptotal;
    }

    public void setEptotal(int eptotal) {
        this.eptotal = eptotal;
    }

    public int getCurrentEp() {
        return currentEp;
    }

    public void setCurrentEp(int currentEp) {
        this.currentEp = currentEp;
    }

    /**
     * The output lists only cover, vid, cid, title, recordTime and type, and leaves out progress
     * and display fields; vid is shown in quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "WatchHistory{" +
                "cover='" + cover + '\'' +
                ", vid='" + vid + '\'' +
                ", cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", recordTime=" + recordTime +
                ", type=" + type +
                '}';
    }
}
