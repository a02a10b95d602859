/*
 * Drives LivePlayController on a FrameLayout with stream links from ApiServer and records each
 * PlayStateListener callback as a string. setUp stores the server's base URL in KVHelper and
 * clears the request log. One test plays a VOD stream, pauses it, seeks near the end and runs it
 * to completion. The other two check that an unreachable link and a live stall are each reported
 * through onError with the original URL. Time past the stall is advanced on the main looper's
 * clock rather than waited for.
 */
package com.tv.core.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.LiveStreamData;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.kv.KVHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;

/**
 * The VOD player controller as VodVideoInfoActivity and VideoPlayActivity drive it: the stream list
 * from the API server stand-in, one link handed to the controller, the player in a window.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayControllerTest {
    /**
     * Synchronized because player callbacks may arrive on other threads; last() locks it to read
     * the tail.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private LivePlayController controller;

    @Before
    public void setUp() {
        // The repository calls below read their base URL from this key.
        KVHelper.encode("api_base_url", ApiServer.start());
        ApiServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout video = new FrameLayout(activity);
        activity.setContentView(video);
        controller = new LivePlayController(activity.getBaseContext());
        controller.attachView(video);
        controller.setPlayStateListener(new LivePlayController.PlayStateListener() {
            public void onCompete() { events.add("complete"); }
            public void onError(int what, int extra, String originUrl) { events.add("error:" + what + "/" + extra + " " + originUrl); }
            public void onPrepared(String originUrl) { events.add("prepared"); }
            public void onRenderStart() { events.add("render"); }
            public void onBufferingStart() { events.add("buffering"); }
            public void onBufferingEnd() { events.add("buffered"); }
            public void onURLParseStart() { }
            public void onURLParseError(int what) { events.add("parse error"); }
            public void onURLParseEnd(PlaySource playSource) { }
        });
    }

    @Test
    public void vodStreamPlaysPausesAndReportsItsEnd() {
        VodStreamData streams = Screens.await(c -> ULiveTvDataRepository.getInstance().vodStream("500201", c));
        // Uses the second stream in the list.
        controller.setDataSource(streams.getList().get(1).getPurl());
        controller.toggleViewType(ViewType.WRAP_CONTENT);
        Screens.waitFor(() -> events.contains("render"));
        // The first two requests are the stream list, then that stream's 720p playlist.
        assertEquals(List.of("/v2/api/dianbo/streams/500201", "/stream/vod-500201-720p.m3u8"), ApiServer.requests().subList(0, 2));
        assertTrue(controller.isPlaying());
        controller.pause();
        assertTrue(controller.isPaused());

        // Seeks to ten seconds before the end, so completion can be reached by advancing the
        // clock.
        controller.seekTo(controller.getDuration() - 10 * 1000);
        controller.start();
        assertFalse(controller.isPaused());
        // Waits until buffering after the seek has ended before moving the clock.
        Screens.waitFor(() -> "buffered".equals(last()));
        // Eleven seconds of looper time covers the ten that are left to play.
        idle(Duration.ofSeconds(11));
        assertEquals("complete", last());
    }

    @Test
    public void deadLinkIsReportedAsError() {
        String link = ApiServer.start() + "/stream/vod-500201-4k.m3u8";
        controller.setDataSource(link);
        Screens.waitFor(() -> last().startsWith("error"));
        assertEquals("error:1/-1004 " + link, last());
        assertFalse(events.contains("prepared"));
    }

    @Test
    public void stallIsReportedAsErrorAfterTheBufferTimeout() {
        // Takes the first live source for channel 103, which buffers without ever ending.
        LiveStreamData streams = Screens.await(c -> ULiveTvDataRepository.getInstance().liveStream("103", c));
        String link = streams.getList().get(0).getUrl();
        controller.setDataSource(link);
        Screens.waitFor(() -> events.contains("buffering"));
        // After nine seconds the buffer timeout has not fired, so buffering is still the last
        // event.
        idle(Duration.ofSeconds(9));
        assertEquals("buffering", last());
        // The tenth second makes the timeout fire, and the error is reported with the original
        // link.
        idle(Duration.ofSeconds(1));
        assertEquals("error:-20000/701 " + link, last());
    }

    private String last() {
        synchronized (events) {
            return events.isEmpty() ? "" : events.get(events.size() - 1);
        }
    }

    /**
     * Moves the main looper's clock forward, running every task due within the duration.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

}
