/*
 * Starts from LaunchActivity, follows it into LiveActivity playing channel 101, and presses remote
 * keys there through press(). It checks the dialog on top, LivePresenter's channel, shift and
 * player state, the toasts, and the paths logged by ApiServer. Helpers read one text view from
 * each row of a dialog's list. started() and dayStart() read the clock in GMT+08:00, the zone of
 * the guide times, so the expected programmes and shifts follow the time of day the test runs at.
 */
package com.cyretia.livestream.iptv.live;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.activity.LaunchActivity;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.kv.KVHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import apiserver.ApiServer;

/**
 * The live menus as a remote drives them from LiveActivity: the channel list with its programme
 * guide, the time-shift panel and the live settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMenusTest {
    /** The stand-in's day of the news channels (101-103), as "HH:mm title" in the guide's zone. */
    private static final List<String> NEWS_DAY = Arrays.asList("00:00 Night Replay", "06:00 Morning Brief",
            "09:00 Market Watch", "12:00 Noon News", "13:30 Documentary Hour", "18:00 Evening News",
            "20:00 Talk Tonight", "22:30 Late Headlines");
    /**
     * Milliseconds in a day, 86,400,000, used to step from today's start back to yesterday's.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private LiveActivity live;

    /** LiveActivity as the launcher opens it on a first start, playing City News (101, time-shift). */
    @Before
    public void setUp() {
        LiveApp.getInstance().setIsAgree(true);
        LiveApp.getInstance().setGuideTipShown(true);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // LaunchActivity starts LiveActivity by intent; peeking leaves that intent queued so
        // Screens.next can open it.
        Screens.start(LaunchActivity.class, new Bundle());
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        live = Screens.next(LiveActivity.class);
        // The HD stream request for 101 marks that playback has begun.
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/city-news-hd.m3u8"));
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void channelListShowsTheGuideAndPlaysAPastProgrammeShiftedFromItsStart() {
        // CENTER on the live screen opens the channel list.
        press(KEYCODE_DPAD_CENTER);
        Dialog menu = Screens.topDialog();
        assertEquals(Arrays.asList("City News", "World Report", "Finance Today"), texts(menu, R.id.vgv_channel, R.id.tv_title));
        // NEWS_DAY begins at 00:00, so started() is never empty, and its last entry is the
        // programme airing now, which each news channel shows.
        String airing = started().get(started().size() - 1);
        assertEquals(Arrays.asList(airing, airing, airing), texts(menu, R.id.vgv_channel, R.id.tv_epg));

        // The dates, today's programmes, then yesterday's (all of them watchable back).
        press(KEYCODE_DPAD_RIGHT);
        // RIGHT moves into the dates, and today's guide loads.
        Screens.waitFor(() -> guide(menu).equals(NEWS_DAY));
        // UP moves to yesterday, whose guide has the same programmes, each tagged as watchable
        // back.
        press(KEYCODE_DPAD_UP);
        Screens.waitFor(() -> texts(menu, R.id.vgv_program, R.id.tv_tag).equals(tags("回看")));
        assertEquals(NEWS_DAY, guide(menu));
        // RIGHT into the programmes and CENTER plays the first of them, yesterday at 00:00.
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);

        Screens.waitFor(() -> live.isShift);
        assertTrue(ApiServer.requests().contains("/stream/city-news-hd-shift.m3u8"));
        assertEquals("回看中", ((TextView) live.findViewById(R.id.tv_shift_tip)).getText().toString());
        long yesterday = dayStart() - DAY;
        // The shift runs from yesterday's 00:00 start to now: at 10:00 in GMT+08:00 that is 34 h,
        // 122,400,000 ms, within 5 s.
        assertEquals(System.currentTimeMillis() - yesterday, LivePresenter.getInstance().getShiftInterval(), 5000);
    }

    @Test
    public void channelListRefusesProgrammesThatCannotPlayAndPlaysAChannelLive() {
        press(KEYCODE_DPAD_CENTER);
        Dialog menu = Screens.topDialog();
        // World Report (102) has no time shift: yesterday's programmes have ended.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_RIGHT);
        Screens.waitFor(() -> guide(menu).equals(NEWS_DAY));
        press(KEYCODE_DPAD_UP);
        Screens.waitFor(() -> texts(menu, R.id.vgv_program, R.id.tv_tag).equals(tags("已结束")));
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        // Choosing an ended programme only shows a toast.
        assertEquals("节目已结束", toast());

        // Tomorrow's have not started.
        press(KEYCODE_DPAD_LEFT);
        // Two DOWN presses go from yesterday past today to tomorrow.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_DOWN);
        Screens.waitFor(() -> texts(menu, R.id.vgv_program, R.id.tv_tag).equals(tags("未开始")));
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        assertEquals("节目暂未开始", toast());
        // A refused programme leaves the menu open.
        assertTrue(menu.isShowing());

        // The channel itself plays live.
        press(KEYCODE_DPAD_LEFT);
        // Two LEFT presses go back from the programmes to the channel column, where CENTER plays
        // the channel itself.
        press(KEYCODE_DPAD_LEFT);
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/world-report-hd.m3u8"));
        assertEquals("102", LivePresenter.getInstance().getCurPlayChannel().getChannelId());
        assertEquals(0, LivePresenter.getInstance().getShiftInterval());
        assertFalse(menu.isShowing());
    }

    @Test
    public void timeShiftSeeksInTenSecondStepsPausesAndReturnsToLive() {
        long opened = System.currentTimeMillis();
        // LEFT on the live screen of a time-shift channel opens the shift panel.
        press(KEYCODE_DPAD_LEFT);
        Dialog panel = Screens.topDialog();
        // The panel lists today's programmes that have started, in order.
        Screens.waitFor(() -> texts(panel, R.id.hgv_shift_programs, R.id.tv_program_title).equals(started()));
        assertTrue(panel.findViewById(R.id.sv_shift_seek).isFocused());

        // LEFT steps 10 s back from the time the panel opened at, committed on key-up: the shifted
        // stream plays 10 s behind that time (and so also the time since, as live went on).
        press(KEYCODE_DPAD_LEFT);
        // For example, 300 ms between opening and the seek gives 10,300 ms behind, checked within
        // 2 s.
        long behind = 10_000 + System.currentTimeMillis() - opened;
        Screens.waitFor(() -> live.isShift);
        assertTrue(ApiServer.requests().contains("/stream/city-news-hd-shift.m3u8"));
        long shift = LivePresenter.getInstance().getShiftInterval();
        assertEquals(behind, shift, 2000);

        // CENTER pauses (the pause grows the shift by its length) and resumes from there.
        long pausedAt = System.currentTimeMillis();
        press(KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.v_pause).getVisibility());
        long paused = System.currentTimeMillis() + 2000;
        // The pause lasts 2 s of real time.
        Screens.waitFor(() -> System.currentTimeMillis() > paused);
        press(KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, panel.findViewById(R.id.v_pause).getVisibility());
        // Resuming adds the pause's length to the earlier shift, so about 10,300 + 2,000 ms in the
        // example above.
        assertEquals(shift + System.currentTimeMillis() - pausedAt, LivePresenter.getInstance().getShiftInterval(), 2000);

        // RIGHT back to the live end plays live again; once there RIGHT only tells so.
        press(KEYCODE_DPAD_RIGHT);
        // One RIGHT from 10 s behind reaches the live end, so playback is live with no shift.
        Screens.waitFor(() -> !live.isShift && LivePresenter.getInstance().getShiftInterval() == 0);
        press(KEYCODE_DPAD_RIGHT);
        assertEquals("已经是直播中了", toast());

        // A seek while paused plays on from the new point, and the pause sign goes.
        press(KEYCODE_DPAD_LEFT);
        Screens.waitFor(() -> live.isShift);
        press(KEYCODE_DPAD_CENTER);
        // Pausing and then seeking at once checks that the seek clears the pause sign.
        press(KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, panel.findViewById(R.id.v_pause).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeShiftPanelDrawsAtTheLivePoint() {
        press(KEYCODE_DPAD_LEFT);
        View panel = Screens.topDialog().getWindow().getDecorView();
        Screens.waitFor(() -> panel.findViewById(R.id.sv_shift_seek).isFocused());
        // Draws the panel's whole window into a bitmap with native graphics; the test passes if
        // drawing completes without an exception.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void timeShiftKeysOnTheLiveScreen() {
        // RIGHT while live only tells so.
        press(KEYCODE_DPAD_RIGHT);
        // The toast text comes from the app's string resource, so the check does not depend on its
        // wording.
        assertEquals(live.getString(R.string.is_live_now), toast());

        // BACK while shifted (the panel closed first) returns to live.
        press(KEYCODE_DPAD_LEFT);
        Screens.waitFor(() -> Screens.topDialog() != null && Screens.topDialog().findViewById(R.id.sv_shift_seek).isFocused());
        press(KEYCODE_DPAD_LEFT);
        Screens.waitFor(() -> live.isShift);
        // The first BACK closes only the panel; playback stays shifted until the second.
        press(KEYCODE_BACK);
        assertNull(Screens.topDialog());
        press(KEYCODE_BACK);
        Screens.waitFor(() -> !live.isShift);
        assertEquals(0, LivePresenter.getInstance().getShiftInterval());

        // A channel without time shift (UP: World Report) refuses LEFT.
        press(KEYCODE_DPAD_UP);
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/world-report-hd.m3u8"));
        press(KEYCODE_DPAD_LEFT);
        assertEquals(live.getString(R.string.live_time_shift_not_support), toast());
        // Refusing LEFT opens no panel.
        assertNull(Screens.topDialog());
    }

    @Test
    public void liveSettingsSwitchSourceDecoderAndAspect() {
        press(KEYCODE_MENU);
        Dialog settings = Screens.topDialog();
        assertEquals(Arrays.asList("清晰度", "收藏频道", "播放解码", "画面比例"), texts(settings, R.id.vgv_settings, R.id.tv_title));
        // Row 0 holds the sources, and the one playing at start is checked.
        assertEquals("1080P", checked(settings, 0));

        // A source restarts the channel with its stream.
        press(KEYCODE_DPAD_RIGHT);
        // RIGHT to the next source and CENTER picks it, which restarts 101 from its SD stream.
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/city-news-sd.m3u8"));
        assertEquals("720P", checked(settings, 0));

        // The decoder switches the running player.
        press(KEYCODE_DPAD_DOWN);
        // Two DOWN presses reach the decoder row, row 2, and RIGHT moves to its second option,
        // player index 1.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        assertEquals(1, LivePresenter.getInstance().getPlayerIndex());
        assertEquals("IJK硬解", checked(settings, 2));

        // One more DOWN reaches the aspect row, row 3, where the option two steps along is index
        // 2.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        assertEquals(2, LivePresenter.getInstance().getAspectRatioIndex());
        // The chosen aspect ratio is also stored in LiveApp, not only in LivePresenter.
        assertEquals(2, LiveApp.getInstance().getAspectRatio());
        assertEquals("4:3", checked(settings, 3));
    }

    @Test
    public void favouriteWithATokenIsKeptOnTheServer() {
        // Screens.await turns the repository's callback into a return value, and the token then
        // stored in LiveApp routes favourites to the server.
        LoginData login = Screens.await(cb -> ULiveTvDataRepository.getInstance().login(11, "tv123456", "viewer@example.com", cb));
        LiveApp.getInstance().setToken(login.getToken());

        press(KEYCODE_MENU);
        Dialog settings = Screens.topDialog();
        // DOWN from the source row reaches the favourite row, row 1.
        press(KEYCODE_DPAD_DOWN);
        Screens.waitFor(() -> "收藏".equals(favourite(settings)));
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "已收藏".equals(favourite(settings)));
        // The record request carries label 0 and the channel id 101.
        assertTrue(ApiServer.requests().contains("/v2/api/user/signFavoriteRecord?label=0&id=101"));

        // Read back from the server next time, and removed there.
        press(KEYCODE_BACK);
        // Reopening the menu shows the state fetched again, which is still "added".
        press(KEYCODE_MENU);
        Dialog again = Screens.topDialog();
        press(KEYCODE_DPAD_DOWN);
        Screens.waitFor(() -> "已收藏".equals(favourite(again)));
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "收藏".equals(favourite(again)));
        assertTrue(ApiServer.requests().contains("/v2/api/user/cancelFavoriteRecord?label=0&id=101"));
    }

    @Test
    public void favouriteWithoutATokenIsKeptInTheLocalList() {
        press(KEYCODE_MENU);
        Dialog settings = Screens.topDialog();
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "已收藏".equals(favourite(settings)));
        // Without a token the favourite is kept under this KVHelper key as JSON holding the
        // channel's cid.
        assertTrue(KVHelper.decodeString("CACHE_ADD_COLLECT_LIST").contains("\"cid\":\"101\""));

        press(KEYCODE_BACK);
        press(KEYCODE_MENU);
        Dialog again = Screens.topDialog();
        press(KEYCODE_DPAD_DOWN);
        Screens.waitFor(() -> "已收藏".equals(favourite(again)));
        press(KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "收藏".equals(favourite(again)));
        assertFalse(KVHelper.decodeString("CACHE_ADD_COLLECT_LIST").contains("101"));
        // Nothing under any FavoriteRecord path was requested, so the server was never asked.
        assertFalse(ApiServer.requests().toString().contains("FavoriteRecord"));
    }

    private void press(int key) {
        Screens.press(live, key);
    }

    /** The option of a settings row that shows its check mark, or null. */
    private static String checked(Dialog settings, int row) {
        // Each settings row holds its options in a horizontal list, hgv_options.
        ViewGroup options = ((ViewGroup) settings.findViewById(R.id.vgv_settings)).getChildAt(row).findViewById(R.id.hgv_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i).findViewById(R.id.v_checked).getVisibility() == View.VISIBLE) {
                return ((TextView) options.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
            }
        }
        // Null when no option in the row is checked.
        return null;
    }

    /** The favourite option's label: "收藏" (add) or "已收藏" (added). */
    private static String favourite(Dialog settings) {
        // Reads the focused view, so the focus must be on the favourite row when this is called.
        return ((TextView) settings.getCurrentFocus().findViewById(R.id.tv_title)).getText().toString();
    }

    /** The guide rows shown, as "HH:mm title". */
    private static List<String> guide(Dialog menu) {
        List<String> times = texts(menu, R.id.vgv_program, R.id.tv_time);
        List<String> titles = texts(menu, R.id.vgv_program, R.id.tv_epg);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            // Time and title are paired by row index, as in "06:00 Morning Brief".
            rows.add(times.get(i) + " " + titles.get(i));
        }
        return rows;
    }

    /** The texts of one view id in each row of a list, top to bottom. */
    private static List<String> texts(Dialog dialog, int list, int id) {
        ViewGroup rows = dialog.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> tags(String tag) {
        // One tag per guide row, eight in all, as every row of the day is expected to carry the
        // same tag.
        String[] tags = new String[NEWS_DAY.size()];
        Arrays.fill(tags, tag);
        return Arrays.asList(tags);
    }

    /** The titles of today's news programmes that have started by now. */
    private static List<String> started() {
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        // Formats the current time in GMT+08:00, the zone the guide times are written in.
        clock.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String now = clock.format(new Date());
        List<String> started = new ArrayList<>();
        for (String row : NEWS_DAY) {
            // Zero-padded "HH:mm" strings compare in time order, so at 12:45 every row up to
            // "12:00 Noon News" counts as started; substring(6) drops the time and the space.
            if (row.substring(0, 5).compareTo(now) <= 0) {
                started.add(row.substring(6));
            }
        }
        return started;
    }

    private static long dayStart() {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getTimeZone("GMT+08:00").getOffset(now);
        // Adding the 8 h offset turns now into local wall-clock time, integer division drops the
        // part of the local day, and subtracting the offset returns the instant of local midnight.
        return (now + offset) / DAY * DAY - offset;
    }

    /** The text of the toast on screen (the app's toasts carry their own view). */
    private static String toast() {
        // The text is read from the toast's own view by its id, as the app's toasts carry that
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text_toast_content)).getText().toString();
    }
}
