/*
 * Gson-mapped payload holding two stream lists, one for live playback and one for time-shift,
 * chosen by the loader's isLive flag.
 */
package com.evvidor.newtv.liveplugin.play.stream.data;

import java.util.List;

/**
 * 直播流data
 */
@SuppressWarnings("all")
public class StreamData {

    // 直播流列表
    private List<StreamItem> list;

    // 回看列表
    private List<StreamItem> timeShift;

    public List<StreamItem> getList() {
        return list;
    }

    public void setList(List<StreamItem> list) {
        this.list = list;
    }

    public List<StreamItem> getTimeShift() {
        return timeShift;
    }

    public void setTimeShift(List<StreamItem> timeShift) {
        this.timeShift = timeShift;
    }
}
