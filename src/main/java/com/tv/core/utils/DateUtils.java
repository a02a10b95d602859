/*
 * Formats, parses and shifts date-time strings and millisecond timestamps, and schedules a
 * one-shot wake-up broadcast alarm. Each method builds its own SimpleDateFormat per call, so no
 * formatter state is shared between calls or threads. Most methods use the device's default time
 * zone; date, and getDateEpg through it, use the fixed Asia/Shanghai zone instead. Parse failures
 * are printed and turned into an empty string, false, null or 0 depending on the method, rather
 * than thrown.
 */
package com.tv.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DD_HH = "HH:mm";
    public static final String PROGRAM_HH_MM = "HH:mm";

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // Uses the device's default time zone, so the text moves with the device setting.
        SimpleDateFormat formatter = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        String dateString = formatter.format(new Date(System.currentTimeMillis()));
        return dateString;
    }

    public static String getProgramDate(long timeMs) {
        // Keeps only hour and minute in the default zone, so timestamps on different days can give
        // the same text.
        SimpleDateFormat formatter = new SimpleDateFormat(PROGRAM_HH_MM);
        String dateString = formatter.format(new Date(timeMs));
        return dateString;
    }


    public static String getDateEpg() {
        // Slash-separated date of today in the Asia/Shanghai zone; EpgUtils.getEpgAll joins it to
        // a channel id to form both its per-day cache key and its request path.
        return date("yyyy/MM/dd",System.currentTimeMillis());
    }

    public static String date(String format, long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // Pinning the zone makes the result independent of the device setting, unlike the other
        // formatters here.
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return formatter.format(new Date(timestamp));
    }

    /**
     * 给日期字符串加上n天
     *
     * @param d
     * @return
     */
    public static String getDateAdd(String d, long dayAddNum) {
        // Empty input or text not matching yyyy-MM-dd HH:mm:ss returns an empty string; otherwise
        // dayAddNum whole 24-hour blocks are added, e.g. 2 turns 08:30:00 into 08:30:00 two days
        // later and -1 goes back a day, but across a daylight-saving change in the default zone
        // the clock time moves by the shift.
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        if (TextUtils.isEmpty(d)) {
            return "";
        }
        Date dd = null;
        try {
            dd = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Parsing succeeded, so dd is set here.
        dd = new Date(dd.getTime() + dayAddNum * day);
        SimpleDateFormat sdf1 = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        String newtime = sdf1.format(dd);
        return newtime;

    }

    public static String getDateAddLong(String d, long timeAddNum) {
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);

        if (TextUtils.isEmpty(d)) {
            return "";
        }
        Date dd = null;
        try {
            dd = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // Same as getDateAdd with a raw millisecond offset, e.g. 90,000 moves 10:00:00 to
        // 10:01:30.
        dd = new Date(dd.getTime() + timeAddNum);
        SimpleDateFormat sdf1 = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        String newtime = sdf1.format(dd);
        return newtime;
    }

    /**
     * 前者大于后者时，返回true
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isDateOneBigger(String date1, String date2) {
        // An empty second date counts as older, so any first date wins.
        if (TextUtils.isEmpty(date2)) {
            return true;
        }
        // Only the day is compared: parse reads yyyy-MM-dd and ignores trailing text, so 23:59:00
        // and 00:00:00 on the same day count as equal.
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD);
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            // Either string failing to parse gives false, the same answer as equal dates.
            return false;
        }

        // Equal days fall through to false, making this a strict greater-than.
        if (dt1.getTime() > dt2.getTime()) {
            return true;
        } else if (dt1.getTime() < dt2.getTime()) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Millisecond units shared by distanceSubsrible and getDateAdd; month is a flat 31 days and
     * year twelve such months.
     */
    private static final long hour = 3600 * 1000;
    private static final long minute = 60 * 1000;
    private static final long day = 24 * hour;
    private static final long month = 31 * day;
    private static final long year = 12 * month;

    /**
     * 将剩余毫秒数格式化为 HH:mm:ss，超过一天或为负时返回 00:00:00
     *
     * @param diff
     * @return
     */
    public static String distanceSubsrible(long diff) throws Exception {
        // Splits diff by truncating division, e.g. 3,725,000 ms gives 0 days, 1 hour, 2 minutes, 5
        // seconds and "01:02:05"; leftover milliseconds under a second are dropped.
        long days = diff / day;
        long hours = (diff - days * day) / hour;
        long minutes = (diff - days * day - hours * hour)
                / minute;
        long seconds = ((diff - days * day - hours * hour)
                - minutes * minute) / (1000);

        // 90,000,000 ms gives days = 1, and -5,000 ms gives seconds = -5; both take this branch.
        if (days != 0 || hours < 0 || minutes < 0 || seconds < 0) {
            return "00:00:00";
        }

        StringBuilder sb = new StringBuilder();

        // Values under 10 get a leading zero so each field has two digits.
        String hoursStr = hours >= 10 ? "" + hours : "0" + hours;
        sb.append(hoursStr).append(":");

        String minutesStr = minutes >= 10 ? "" + minutes : "0" + minutes;
        sb.append(minutesStr).append(":");

        String secondStr = seconds >= 10 ? "" + seconds : "0" + seconds;
        sb.append(secondStr);

        return sb.toString();


    }

    /**
     * 开始时间是否比当前时间晚一天以上
     *
     * @param startTime
     * @return
     */
    public static boolean isSuperOneDay(long startTime) {

        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        Date currentTime = new Date(System.currentTimeMillis());
        Date begin = new Date(startTime);
        boolean isSuperOneDay = false;
        // between is whole seconds from now to startTime, negative when startTime is past;
        // dividing by 86,400 truncates, so 23 h 59 min ahead gives 0 and false while exactly 24 h
        // gives 1 and true.
        long between = (begin.getTime() - currentTime.getTime()) / 1000;//除以1000是为了转换成秒

        long day1 = between / (24 * 3600);
        if (day1 >= 1) {
            isSuperOneDay = true;
        }
        return isSuperOneDay;
    }

    /**
     * 将字符串转为时间
     *
     * @param user_time
     * @return
     */
    public static Date stringToDateEpg(String user_time) {
        Date d = null;
        // Only hour and minute are read, so the Date lands on 1 January 1970 in the default zone;
        // unparseable text gives null.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            d = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 将字符串转为时间
     *
     * @param user_time
     * @return
     */
    public static Date stringToDate(String user_time) {
        Date d = null;
        // Unparseable text gives null, which stringToLong turns into 0.
        SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
        try {
            d = sdf.parse(user_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param strTime
     * @return
     */
    public static long stringToLongEpg(String strTime) throws ParseException {
        Date date = stringToDateEpg(strTime); // String类型转成date类型
        // A failed parse gives 0 instead of throwing; "01:30" yields 5,400,000 when the default
        // zone is UTC, since the date part is the epoch day.
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * 将字符串转为时间戳
     *
     * @param strTime
     * @return
     */
    public static long stringToLong(String strTime) throws ParseException {
        Date date = stringToDate(strTime); // String类型转成date类型
        // 0 marks text that doesn't parse as yyyy-MM-dd HH:mm:ss, so it can't be told apart from
        // the epoch itself.
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    // date类型转换为long类型
    // date要转换的时间
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * @param today
     * @return
     */
    public static String formatDateTime(long today) {
        // Default time zone, 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String day = formatter.format(new Date(today));
        return day;
    }

    /**
     * @param today
     * @return
     */
    public static String formatDateTimeToDay(long today) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String day = formatter.format(new Date(today));
        return day;
    }

    public static void storeGetVipTime() {
    }

    /**
     * The hour of the day, 0 to 23, in the default time zone.
     */
    public static int formatDateTimeToHour(long today) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date(today);

        // Calendar uses the default zone, so the same timestamp gives different hours on devices
        // set to different zones.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static void setVodAlarm(Context mctx, Class clz, long timevod)
            throws Exception {
        try {
            // Request code 0 and no flags make every call for the same receiver class share one
            // PendingIntent, and AlarmManager.set cancels an alarm already set for it, so only the
            // latest time stays scheduled.
            PendingIntent pi = PendingIntent
                    .getBroadcast(mctx, 0, new Intent(mctx, clz), 0);
            AlarmManager am = (AlarmManager) mctx
                    .getSystemService(Context.ALARM_SERVICE);

            // RTC_WAKEUP reads timevod as wall-clock epoch milliseconds and wakes the device to
            // deliver the broadcast; any failure is only printed.
            am.set(AlarmManager.RTC_WAKEUP, timevod, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:判断两个时间是否在同一天
     *
     * @param curDate
     * @param sourceDate
     * @return
     */
    public static boolean isSameDay(Date curDate, Date sourceDate) {
        if (curDate == null || sourceDate == null) {
            return false;
        }
        Calendar sourcecal = Calendar.getInstance();
        sourcecal.setTime(sourceDate);

        Calendar curcal = Calendar.getInstance();
        curcal.setTime(curDate);

        // Year, month and day of month are read in the default zone, so two instants 1 ms apart
        // across local midnight count as different days.
        boolean ischange = sourcecal.get(Calendar.YEAR) == curcal.get(Calendar.YEAR)
                && sourcecal.get(Calendar.MONTH) == curcal.get(Calendar.MONTH)
                && sourcecal.get(Calendar.DATE) == curcal.get(Calendar.DATE);
        if (ischange) {
            return true;
        }

        return false;
    }

    /**
     * 毫秒转时间 00:00:00
     *
     * @param ms
     * @return
     */
    public static String getTimeFormatValue(long ms) {
        // Hours are not wrapped at 24, e.g. 90,061,000 ms gives 25 h, 1 min, 1 s and "25:01:01";
        // each 00 pattern pads its field to two digits.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 60) / 60;

        return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", hours, minutes, seconds);
    }
}
