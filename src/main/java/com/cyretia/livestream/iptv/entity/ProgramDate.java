/*
 * Immutable holder of three strings, all set once by the constructor; none is checked, so any may
 * be null.
 */
package com.cyretia.livestream.iptv.entity;

/**
 * @describe: 节目单日期
 */
public class ProgramDate {
    /**
     * Final fields, so an instance never changes after construction.
     */
    private final String weekStr;
    private final String showDateStr;
    private final String useDateStr;

    public ProgramDate(String weekStr, String showDateStr, String useDateStr) {
        this.weekStr = weekStr;
        this.showDateStr = showDateStr;
        this.useDateStr = useDateStr;
    }

    public String getWeekStr() {
        return weekStr;
    }

    public String getShowDateStr() {
        return showDateStr;
    }

    public String getUseDateStr() {
        return useDateStr;
    }
}
