/*
 * Robolectric tests of LiveActivity cover playback of the first channel, falling back from a dead
 * source, the loading, invalid and no-data views, channel changes by key, and the exit dialog.
 * startLive reaches the live screen through LaunchActivity, as the app does, and agreement is set
 * in serve so no terms dialog shows. open re-enters the live screen through PageRouter with a cid,
 * pausing and stopping the previous screen first. Assertions read the requests recorded by
 * ApiServer, the URL HelperAgent is playing, and LivePresenter's current channel. Playback and
 * network work run asynchronously, so waits poll in real time.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.evvidor.newtv.liveplugin.HelperAgent;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Before
    public void serve() {
        Screens.serve();
        LiveApp.getInstance().setIsAgree(true);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void startPlaysTheFirstChannel() {
        // Channel 101 is the first channel; its stream list is fetched before its playlist.
        LiveActivity live = startLive();
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/city-news-hd.m3u8"));
        assertTrue(ApiServer.requests().contains("/v2/api/zhibo/streams/101"));
        assertTrue(HelperAgent.getCurrentUrl().endsWith("/stream/city-news-hd.m3u8"));
        // The loading view would show after 2 s of a channel that does not play.
        long settled = System.currentTimeMillis() + 3000;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, live.findViewById(R.id.lblv_loading).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_invalid).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void deadSourceFallsThroughAndAllDeadShowsInvalid() {
        // Channel 102's first source is dead, so the player should end on its second source.
        LiveActivity live = open(startLive(), "102");
        Screens.waitFor(() -> String.valueOf(HelperAgent.getCurrentUrl()).endsWith("/stream/world-report-hd.m3u8"));
        // The old playlist was requested, which shows that the dead source was tried before the
        // fallback.
        assertTrue(ApiServer.requests().contains("/stream/world-report-old.m3u8"));
        assertEquals(View.GONE, live.findViewById(R.id.ll_invalid).getVisibility());

        // Every source of channel 203 fails.
        LiveActivity dead = open(live, "203");
        Screens.waitFor(() -> dead.findViewById(R.id.ll_invalid).getVisibility() == View.VISIBLE);
        // Every source is tried twice before the channel is given up.
        assertEquals(2, Collections.frequency(ApiServer.requests(), "/stream/tennis-a.m3u8"));
        assertEquals(2, Collections.frequency(ApiServer.requests(), "/stream/tennis-b.m3u8"));
    }

    @Test
    public void loadingShowsWhileTheChannelLoads() {
        // The first source of Finance Today serves its playlist but not its segments.
        LiveActivity live = open(startLive(), "103");
        View loading = live.findViewById(R.id.lblv_loading);
        Screens.waitFor(() -> loading.getVisibility() == View.VISIBLE);
        // The loading view names the channel that is being loaded.
        assertEquals("Finance Today", text(loading, R.id.tv_loading_channel_name));
    }

    @Test
    public void withoutNetworkTheNoDataViewShows() {
        // A null active network makes the device look offline before launch; the live screen is
        // launched directly, without the splash.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LiveActivity live = Screens.launch(LiveActivity.class, new Bundle());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_invalid).getVisibility());
    }

    @Test
    public void upAndDownChangeChannelAcrossCategories() {
        LiveActivity live = startLive();
        // First run: the guide tip covers the screen; after a second a key closes it.
        Dialog tip = Screens.topDialog();
        assertNotNull(tip);
        // 1.1 s of looper time passes the one-second guard, so the next key may close the tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The UP that closes the tip does not change the channel: 101 still plays.
        Screens.press(live, KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(tip.isShowing());
        assertTrue(LiveApp.getInstance().getGuideTipShown());
        assertEquals("101", playing());

        Screens.press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN on the first channel shows this toast instead of wrapping round to the end.
        assertEquals("已经是第一个了", toast());
        // UP moves forward from 101 to 102, World Report, and shows its playbill.
        Screens.press(live, KeyEvent.KEYCODE_DPAD_UP);
        assertPlaybill(live, "World Report");
        // Two CHANNEL_UP presses go 102 → 103 → 201, crossing from the first category into the
        // next.
        Screens.press(live, KeyEvent.KEYCODE_CHANNEL_UP);
        Screens.press(live, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("201", playing());
        assertPlaybill(live, "Sports One");
        // CHANNEL_DOWN steps back from 201 to 103, Finance Today.
        Screens.press(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertPlaybill(live, "Finance Today");

        // 303 is the last channel, so UP there shows a toast and 303 keeps playing.
        LiveActivity last = open(live, "303");
        Screens.press(last, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("已经是最后一个了", toast());
        assertEquals("303", playing());
    }

    @Test
    public void chosenChannelPlays() {
        LiveActivity live = open(startLive(), "202");
        Screens.waitFor(() -> String.valueOf(HelperAgent.getCurrentUrl()).endsWith("/stream/football-hd.m3u8"));
        assertPlaybill(live, "Football Live");
        // An id the list does not hold keeps the channel that plays.
        open(live, "999");
        assertEquals("202", playing());
    }

    @Test
    @Config(shadows = LiveActivityTest.ShutDownStops.class)
    public void backOffersExitWithTheExitAd() {
        // The guide tip is marked as shown, so the dialog found after BACK is the exit dialog.
        LiveApp.getInstance().setGuideTipShown(true);
        // Registers an exit ad with the local image; getAdExit holds it once the live screen has
        // fetched it.
        ApiServer.addAd(2, ApiServer.start() + "/img/exit-ad.png", "");
        LiveActivity live = startLive();
        // Waits until the live screen has stored the exit ad, so that the dialog is built with it.
        Screens.waitFor(() -> !LiveApp.getInstance().getAdExit().isEmpty());
        Screens.press(live, KeyEvent.KEYCODE_BACK);
        Dialog exit = Screens.topDialog();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.fl_ad).getVisibility());
        ImageView ad = exit.findViewById(R.id.iv_ad);
        Screens.waitFor(() -> ad.getDrawable() != null && ApiServer.requests().contains("/img/exit-ad.png"));

        // OK shuts the live plugin down, then ends the process: the shadow stops it there.
        View ok = exit.findViewById(R.id.exit_ok);
        // The message "exit" shows that the click reached the shadow's shutDown; the dialog is
        // already closed by then.
        assertEquals("exit", assertThrows(IllegalStateException.class, ok::performClick).getMessage());
        assertFalse(exit.isShowing());
    }

    /** Stands in for HelperAgent.shutDown and stops the OK click before ExitDialog's System.exit(0). */
    @Implements(HelperAgent.class)
    public static class ShutDownStops {
        @Implementation
        protected static void shutDown() {
            throw new IllegalStateException("exit");
        }
    }

    /** Starts the app as its host does (terms agreed before, no splash ad) and opens the live screen it asks for. */
    private static LiveActivity startLive() {
        Screens.launch(LaunchActivity.class, new Bundle());
        // peek leaves the intent queued so that Screens.next can take it.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Screens.next(LiveActivity.class);
    }

    /**
     * Opens the live screen on a channel, as home, search and favourites do: the live screen before
     * was left for them, so the host paused and stopped it (and its player) first.
     */
    private static LiveActivity open(Activity from, String cid) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(from);
        Bundle page = new Bundle();
        page.putString("cid", cid);
        // The KEY_FROM label that home, search and favourites pass.
        page.putString(LiveActivity.KEY_FROM, "首页");
        PageRouter.goPage(from, LiveActivity.class, page);
        return Screens.next(LiveActivity.class);
    }

    private static void assertPlaybill(LiveActivity live, String channel) {
        View bill = live.findViewById(R.id.pbv_playbill);
        assertEquals(View.VISIBLE, bill.getVisibility());
        assertEquals(channel, text(bill, R.id.tv_playbill_channel_name));
        // The current and next programme of the guide, "HH:mm title".
        Screens.waitFor(() -> text(bill, R.id.tv_playbill_current_program).matches("\\d\\d:\\d\\d .+"));
        // The next programme is only checked as non-empty.
        assertTrue(text(bill, R.id.tv_playbill_next_program).length() > 0);
    }

    private static String playing() {
        // Reads the presenter singleton, so it reflects whichever live screen was opened last.
        return LivePresenter.getInstance().getCurPlayChannel().getChannelId();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its tv_text_toast_content.
        return text(ShadowToast.getLatestToast().getView(), R.id.tv_text_toast_content);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
