/*
 * Holds one guide programme. The title is fixed at construction, while the display time and the
 * millisecond range can be changed afterwards.
 */
package com.cyretia.livestream.iptv.entity;

/**
 * One programme of a channel's guide: its title, start as "HH:mm", and start and end in milliseconds.
 */
public class ContentEntity {
    private final String title;
    private String playTime;
    private long startTime;
    private long endTime;

    /**
     * For example, a programme starting at 20:00 would carry playTime "20:00" and startTime as
     * that moment in milliseconds.
     */
    public ContentEntity(String title, String playTime, long startTime, long endTime) {
        this.title = title;
        this.playTime = playTime;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayTime() {
        return playTime;
    }

    /**
     * The setters are independent of each other, so changing startTime leaves playTime as it was,
     * and the reverse.
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
