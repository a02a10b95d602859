/*
 * Drives live playback through LivePresenter with a FrameLayout as the player view and records
 * each loading, playing or invalid callback in a list. setUp starts HelperAgent against ApiServer,
 * passes it the app's HTTP headers, then loads the channel groups. It clears the request log both
 * before and after that fetch, so each test only sees playback traffic. One test advances the main
 * looper's clock past a stalled source's buffer timeout. The other holds the worker thread inside
 * a logged parse while the channel is requested again.
 */
package com.cyretia.livestream.iptv.live.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.evvidor.newtv.liveplugin.HelperAgent;
import com.evvidor.newtv.liveplugin.utils.Logger;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tv.core.utils.HttpHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

/**
 * Live playback as LiveActivity drives it: the plugin started on the API server stand-in, the
 * channel list given to LivePresenter, the player in a window, a channel picked from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {
    /** What LiveActivity is told: "loading", "playing" (loading hidden) or "invalid:<code>". */
    private final List<String> screen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Channel groups as served, kept so that each test can pick a channel by position.
     */
    private List<NewLiveChannel> categories;

    @Before
    public void setUp() {
        String base = ApiServer.start();
        ApiServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        HelperAgent.startUp(app, "com.cyretia.livestream.iptv.live.channels.LiveHost", base, false);
        // Called after startUp; the headers come from HttpHeader for the application context.
        HelperAgent.initParams(HttpHeader.getHttpHeaders(app));
        BaseResponse<List<NewLiveChannel>> reply = new Gson().fromJson(HttpRequest.get(base + "/v2/api/zhibo/channels").body(),
                new TypeToken<BaseResponse<List<NewLiveChannel>>>() { }.getType());
        categories = reply.getData();
        // Clears the channel-list request so checks on ApiServer.requests() only see what playback
        // asks for.
        ApiServer.reset();
        LivePresenter.getInstance().initData(categories);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout player = new FrameLayout(activity);
        activity.setContentView(player);
        // Only the loading, playing and invalid callbacks are recorded; the others are left empty.
        LivePresenter.getInstance().initPlayback(new LivePresenter.ILiveCallback() {
            public void onShowLoading() { screen.add("loading"); }
            public void onHideLoading() { screen.add("playing"); }
            public void onShowShiftTip() { }
            public void onHideShiftTip() { }
            public void onShowChannelInvalid(int errCode) { screen.add("invalid:" + errCode); }
            public void onHideChannelInvalid() { }
            public void onHideTimeShift() { }
            public void onShowPlaybill() { }
        }, player);
    }

    @Test
    public void stallPastBufferTimeoutMovesToNextSource() {
        NewLiveChannel group = categories.get(0);
        // Plays the third channel of the first group.
        LivePresenter.getInstance().playChannelByMenu(group, group.getChannels().get(2));
        // The first source's playlist answers but its segments don't: it opens, then buffers and never ends.
        Screens.waitFor(() -> screen.contains("playing"));
        // Confirms that the stalled source was actually requested before the test moves on.
        assertTrue(ApiServer.requests().stream().anyMatch(r -> r.startsWith("/stream/finance-stall/")));
        // Loading shows again after the first playing state, because the stalled segments make the
        // player buffer.
        assertEquals("loading", last());
        // Advances the main looper's clock ten seconds, so the buffer timeout fires without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.waitFor(() -> "playing".equals(last()));
        assertTrue(HelperAgent.getCurrentUrl().endsWith("/stream/finance-hd.m3u8"));
    }

    @Test
    public void channelAskedAgainWhileItsFirstParseRunsStillPlays() throws Exception {
        // As LiveActivity starts: the channel is played, then asked for again (onResume) while the
        // worker is inside its first parse, just past that parse's checks.
        CountDownLatch parsing = new CountDownLatch(1);
        CountDownLatch askedAgain = new CountDownLatch(1);
        // DEBUG level makes the parse log line get written at all; ShadowLog.stream then receives
        // every log line.
        Logger.setLevel(Logger.DEBUG);
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // getCount() > 0 makes only the first matching line pause the worker; any later
                // parse passes straight through.
                if (line.contains("parseLink: 101, ") && parsing.getCount() > 0) {
                    parsing.countDown();
                    try {
                        // Released by the second request, or after a second if the parse holds it off.
                        askedAgain.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Turns an interrupted wait into a test failure instead of swallowing it.
                        throw new AssertionError(e);
                    }
                }
            }
        };
        try {
            NewLiveChannel group = categories.get(0);
            LivePresenter.getInstance().playChannelByMenu(group, group.getChannels().get(0));
            // Makes sure the worker is inside the parse before the channel is requested again.
            assertTrue(parsing.await(15, TimeUnit.SECONDS));
            // This second request runs while the worker is blocked in println, mid-parse.
            LivePresenter.getInstance().playCurChannel();
            // Releases the worker once the second request has been made.
            askedAgain.countDown();
            // Waits for either outcome, so a failure shows up as the wrong final state rather than
            // a hang.
            Screens.waitFor(() -> "playing".equals(last()) || last().startsWith("invalid"));
            assertEquals("playing", last());
        } finally {
            // Restores the log stream and level, so later tests do not run through this println
            // override or log at DEBUG.
            ShadowLog.stream = null;
            Logger.setLevel(Logger.ERROR);
        }
    }

    /**
     * Locks the synchronized list because callbacks may add from other threads; an empty list
     * returns "", so startsWith and equals checks never see null.
     */
    private String last() {
        synchronized (screen) {
            return screen.isEmpty() ? "" : screen.get(screen.size() - 1);
        }
    }

}
