/*
 * Builds the channel menu and the time-shift panel under Robolectric and reads the yyyyMMdd string
 * of each ProgramDate in their date grids' adapters, comparing the list with one that days()
 * counts from today in GMT+8. The menu test first fetches the channel list from ApiServer and
 * gives it to LivePresenter, so ChannelsView has channel groups when it is constructed. The strip
 * test calls ProgramDateViewContainer.init with the current time and a playing time some whole
 * days earlier. It then checks both the dates and which grid position ends up selected.
 */
package com.cyretia.livestream.iptv.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.leanback.widget.BaseGridView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.ProgramDate;
import com.cyretia.livestream.iptv.live.channels.ChannelsView;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.live.timeshift.TimeShiftView;
import com.cyretia.livestream.iptv.live.timeshift.programdate.ProgramDateViewContainer;
import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemNewListAdapter;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * The dates the guide is asked for: the channel menu's date column and the time-shift date strip.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramDatesTest {
    /**
     * One day in milliseconds (86,400,000), used to put the playing time whole days before now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void channelMenuDatesRunFromSixDaysBackToThreeAhead() {
        // Fetched with a plain HTTP call and Gson into the same response type that
        // LivePresenter.initData consumes.
        BaseResponse<List<NewLiveChannel>> reply = new Gson().fromJson(
                HttpRequest.get(ApiServer.start() + "/v2/api/zhibo/channels").body(),
                new TypeToken<BaseResponse<List<NewLiveChannel>>>() { }.getType());
        // Done before ChannelsView is built, so the menu is constructed while the presenter
        // already holds the channel groups.
        LivePresenter.getInstance().initData(reply.getData());
        ChannelsView menu = new ChannelsView(activity);

        BaseGridView column = menu.findViewById(R.id.vgv_program_date);
        ItemNewListAdapter adapter = (ItemNewListAdapter) column.getAdapter();
        List<String> dates = new ArrayList<>();
        // Reads the adapter position by position, so the list keeps the grid's order, oldest date
        // first.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            dates.add(((ProgramDate) adapter.getItem(i)).getUseDateStr());
        }
        // days(-6, 3) gives ten dates: six days back, today and three days ahead.
        assertEquals(days(-6, 3), dates);
    }

    @Test
    public void timeShiftStripEndsTodayAndSelectsThePlayingDay() {
        TimeShiftView panel = new TimeShiftView(activity);
        BaseGridView strip = panel.findViewById(R.id.hgv_shift_program_dates);
        long now = System.currentTimeMillis();
        // The playing time is two days before now; the first flag is passed as false.
        new ProgramDateViewContainer(activity, panel, strip).init(false, now, now - 2 * DAY);

        ItemListAdapter adapter = (ItemListAdapter) strip.getAdapter();
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            dates.add(((ProgramDate) adapter.getItem(i)).getUseDateStr());
        }
        // days(-6, 0) gives seven dates that end with today.
        assertEquals(days(-6, 0), dates);
        // With seven dates at indices 0 to 6, today is at 6, so two days back is at 6 - 2 = 4.
        assertEquals(4, strip.getSelectedPosition());

        // A playing day before the strip selects its first date.
        TimeShiftView older = new TimeShiftView(activity);
        BaseGridView olderStrip = older.findViewById(R.id.hgv_shift_program_dates);
        // Nine days back lies before the strip's oldest date, which is six days back, so no entry
        // matches and position 0 is expected.
        new ProgramDateViewContainer(activity, older, olderStrip).init(false, now, now - 9 * DAY);
        assertEquals(0, olderStrip.getSelectedPosition());
    }

    /** yyyyMMdd of the days from today+from to today+to, in the guide's zone (GMT+8). */
    private static List<String> days(int from, int to) {
        // The zone is fixed rather than the JVM default, so the expected dates stay right even
        // when the test machine's date differs from GMT+8 around midnight.
        LocalDate today = LocalDate.now(ZoneId.of("GMT+08:00"));
        List<String> days = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // BASIC_ISO_DATE prints a LocalDate as yyyyMMdd, for example 20240315.
            days.add(today.plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        return days;
    }
}
