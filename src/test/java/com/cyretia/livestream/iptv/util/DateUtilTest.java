package com.cyretia.livestream.iptv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day arithmetic that the programme-date strips and the guide requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    // 2018-01-01 10:00 in GMT+8, the zone the guide's dates are written in.
    private static final long NEW_YEAR_10AM = 1514772000000L;

    @Test
    public void dayBoundariesAndNeighbourDatesFollowGmt8() {
        // 10:00 GMT+8 less 10 h (36,000,000 ms) is that day's midnight there, 1514736000000.
        assertEquals(1514736000000L, DateUtil.getStartMillsByTime(NEW_YEAR_10AM));
        // The day's last millisecond: midnight plus 86,400,000, minus 1.
        assertEquals(1514822399999L, DateUtil.getEndMillsByTime(NEW_YEAR_10AM));
        assertEquals("20180101", DateUtil.getDateStr(NEW_YEAR_10AM, DateUtil.PATTERN_yMd));
        assertEquals("20180102", DateUtil.getGivingTimeNextDateStr(NEW_YEAR_10AM));
    }

    @Test
    public void relativeDayNames() {
        // Read from the real clock, so the names are checked against whatever day the run falls
        // on.
        long now = System.currentTimeMillis();
        assertEquals("今天", DateUtil.getGivingTimeWeekStr(now));
        assertEquals("昨天", DateUtil.getGivingTimeWeekStr(now - 24 * 3600 * 1000L));
        assertEquals("明天", DateUtil.getGivingTimeWeekStr(now + 24 * 3600 * 1000L));
    }
}
