/*
 * Formats and compares instants as calendar dates. getDateStr and the day-boundary methods use
 * formatters from getSdf, which fixes the zone at GMT+08:00 and the locale to China. The
 * previous-day, next-day and relative-day methods do their day arithmetic with
 * Calendar.getInstance(), which uses the device zone. The two agree only when the device runs at
 * that offset.
 */
package com.cyretia.livestream.iptv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 获取今天日期字符串
     *
     * @return d:20180101
     */
    public static String getTodayDateStr() {
        // Today as dated in GMT+08:00, which can differ from the device's local date near
        // midnight.
        return getDateStr(System.currentTimeMillis(), PATTERN_yMd);
    }

    /**
     * 获取指定时间的上一天日期字符串
     *
     * @param millis 指定时间的毫秒值
     * @return 年月日 d:20180101
     */
    public static String getGivingTimeLastDateStr(long millis) {
        // 指定时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar carries across months and years: one day back from 2018-03-01 gives 20180228.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return getDateStr(calendar.getTimeInMillis(), PATTERN_yMd);
    }

    /**
     * 获取指定时间的下一天日期字符串
     *
     * @param millis 指定时间的毫秒值
     * @return 年月日 d:20180101
     */
    @SuppressWarnings("WeakerAccess")
    public static String getGivingTimeNextDateStr(long millis) {
        // 指定时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Carries forward the same way: 2018-12-31 becomes 20190101.
        calendar.add(Calendar.DAY_OF_MONTH, +1);

        return getDateStr(calendar.getTimeInMillis(), PATTERN_yMd);
    }

    /**
     * 获取指定时间相对今天的描述
     *
     * @param millis 毫秒
     * @return i:今天｜昨天｜明天｜周几
     */
    @SuppressWarnings("WeakerAccess")
    public static String getGivingTimeWeekStr(long millis) {
        // 日历 -- 今天
        Calendar calendar = Calendar.getInstance();
        // Today is taken in the device zone; both calendars share it, so the comparisons below are
        // in that zone.
        calendar.setTimeInMillis(System.currentTimeMillis());

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(millis);

        // 是否同一天
        if (isSameDay(calendar, calendarTime)) {
            return "今天";
        }

        // 昨天
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(calendar, calendarTime)) {
            return "昨天";
        }

        // 明天
        calendar.add(Calendar.DAY_OF_MONTH, +2);
        if (isSameDay(calendar, calendarTime)) {
            return "明天";
        }

        // Any other day gives the short weekday name from PATTERN_E in the China locale, formatted
        // in GMT+08:00.
        return getDateStr(millis, PATTERN_E);
    }

    /**
     * 按指定格式获取时间字符串
     *
     * @param millis  毫秒值
     * @param pattern 格式
     * @return 格式化后的字符串
     */
    @SuppressWarnings("SameParameterValue")
    public static String getDateStr(long millis, String pattern) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = getSdf(pattern);
        return sdf.format(new Date(millis));
    }

    /**
     * 获取指定时间的该天的开始时间
     *
     * @param millis 指定时间的毫秒值
     * @return 该天的开始时间
     */
    @SuppressWarnings("SameParameterValue")
    public static long getStartMillsByTime(long millis) {
        try {
            SimpleDateFormat sdf = getSdf(DateUtil.PATTERN_yMd);
            // Formatting to yyyyMMdd and parsing back drops the time of day. Example: 2018-01-01
            // 15:30 at +08:00 becomes "20180101", then 1514736000000, midnight of that date at
            // +08:00. Any failure returns -1.
            return sdf.parse(sdf.format(new Date(millis))).getTime();
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * 获取指定时间的该天的结束时间
     *
     * @param millis 指定时间的毫秒值
     * @return 该天的结束时间
     */
    @SuppressWarnings("SameParameterValue")
    public static long getEndMillsByTime(long millis) {
        try {
            SimpleDateFormat sdf = getSdf(DateUtil.PATTERN_yMd);
            // Adds 86,399,999 ms to reach the last millisecond of that day; a fixed 24 hours is
            // exact because GMT+08:00 has no daylight saving.
            return sdf.parse(sdf.format(new Date(millis))).getTime() +
                (24 * 60 * 60 * 1000 - 1);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Pattern letters follow SimpleDateFormat: MM is month, mm is minutes, HH is the 24-hour
     * clock, and EE or EEE is the weekday name.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static final String PATTERN_yMd = "yyyyMMdd";
    @SuppressWarnings({"SpellCheckingInspection", "SameParameterValue"})
    public static final String PATTERN_Md = "MM-dd";
    @SuppressWarnings({"SpellCheckingInspection", "SameParameterValue"})
    public static final String PATTERN_yMd_1 = "yyyy-MM-dd";
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public static final String PATTERN_yMd_2 = "yyyy年MM月dd日";
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public static final String PATTERN_E = "EE";
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public static final String PATTERN_Hms = "HH:mm:ss";
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public static final String PATTERN_Hm = "HH:mm";
    @SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
    public static final String PATTERN_RESPONSE_DATE = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * 获取年月日字符串格式化 sdf
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getSdf(String pattern) {
        // The China locale sets month and weekday names; the fixed GMT+08:00 offset makes results
        // the same on any device zone.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // 东八区
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf;
    }

    /**
     * 根据两个Calendar对象比较是否是同一天
     *
     * @param one 第一个日期对象
     * @param two 第二个日期对象
     * @return true--同一天，false--不是同一天
     */
    private static boolean isSameDay(Calendar one, Calendar two) {
        // Each Calendar's fields are read in its own zone, so a match means the same date only if
        // both share a zone, as in getGivingTimeWeekStr.
        return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
            && one.get(Calendar.MONTH) == two.get(Calendar.MONTH)
            && one.get(Calendar.DAY_OF_MONTH) == two.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 工具类，不允许实例化
     */
    private DateUtil() {
    }
}
