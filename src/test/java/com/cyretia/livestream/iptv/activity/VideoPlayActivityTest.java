/*
 * Robolectric tests start VideoPlayActivity through play, which passes the video id and type
 * extras and waits until the bottom_menu seek bar shows, the sign that a stream renders. The VOD
 * tests check the order of requests in ApiServer's log, the episode menu and seeking by key, and
 * the play record uploaded when the page stops. The live test checks that a dead stream is
 * followed by the next one. Some tests call stop and destroy directly through Instrumentation, and
 * idling the main looper moves the playback clock.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

/**
 * VideoPlayActivity started by intent with each video type: the VOD branch (type 1) and the live
 * branch (type 0), which falls back to the next stream.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Shared for the touch-mode switch and the direct stop and destroy calls.
     */
    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void vodTypePlaysTheCollectionAndUploadsSecondsOnStop() {
        Screens.serve();
        // Logging in through the repository and setting the token in LiveApp gives the page an
        // account to upload the record to.
        LoginData login = Screens.await(cb -> ULiveTvDataRepository.getInstance().login(11, "tv123456", "viewer@example.com", cb));
        LiveApp.getInstance().setToken(login.getToken());

        VideoPlayActivity activity = play("5002", VideoPlayActivity.VIDEO_TYPE_VOD);
        List<String> requests = ApiServer.requests();
        // The stream list of the collection must be requested before the stream file it names.
        assertTrue(requests.indexOf("/v2/api/dianbo/streams/5002") < requests.indexOf("/stream/vod-500201-1080p.m3u8"));
        assertTrue(requests.contains("/v2/api/dianbo/collection/5002"));
        assertEquals("Silent Harbor", ((TextView) activity.findViewById(R.id.txt_video_title)).getText().toString());

        // Thirty seconds of main-looper time play the video on; the regex then accepts 30 to 33
        // seconds to allow for startup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Stopping the page starts the upload; the request arrives asynchronously, so it is polled
        // for.
        instrumentation.callActivityOnStop(activity);
        Screens.waitFor(() -> ApiServer.requests().stream()
                .anyMatch(r -> r.matches("/v2/api/user/uploadPlayRecord\\?label=1&id=5002&playProgress=3[0-3]")));
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The menu's episodes show their numbers, and choosing the third plays its stream. */
    @Test
    public void vodTypeEpisodesShowTheirNumbersAndChoosingOnePlaysIt() {
        instrumentation.setInTouchMode(false);
        Screens.serve();
        VideoPlayActivity activity = play("5001", VideoPlayActivity.VIDEO_TYPE_VOD);
        // Two DOWNs reach the episode row and two RIGHTs move from episode 1 to episode 3, whose
        // label is the focused text.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            Screens.press(activity, key);
        }
        assertEquals("3", ((TextView) activity.getWindow().getDecorView().findFocus().findViewById(R.id.tv_episode_list_item)).getText().toString());

        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // CENTER plays episode 3, whose stream file (vod-500103) must be requested.
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/vod-500103-1080p.m3u8"));
    }

    /** With the seek menu up, RIGHT seeks ten seconds on, the position goes on from there and the menu closes. */
    @Test
    public void rightKeySeeksTenSecondsOnAndTheMenuCloses() {
        instrumentation.setInTouchMode(false);
        Screens.serve();
        VideoPlayActivity activity = play("5002", VideoPlayActivity.VIDEO_TYPE_VOD);
        // RIGHT opens the seek menu and seeks ten seconds on; after two more seconds the position
        // reads 00:00:1x, between 10 and 19 seconds.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView position = activity.findViewById(R.id.currentText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(position.getText().toString(), position.getText().toString().startsWith("00:00:1"));

        // Seven more seconds without a key hide the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_menu).getVisibility());
    }

    @Test
    public void liveTypeMovesToTheNextStreamWhenOneIsDead() {
        Screens.serve();
        VideoPlayActivity activity = play("102", VideoPlayActivity.VIDEO_TYPE_LIVE);
        List<String> requests = ApiServer.requests();
        // The old stream is requested first, and the page moves on to the hd stream after it.
        assertTrue(requests.indexOf("/stream/world-report-old.m3u8") < requests.indexOf("/stream/world-report-hd.m3u8"));
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** Starts the player by intent and waits until a stream renders (the seek bar then shows). */
    private static VideoPlayActivity play(String id, int type) {
        Bundle extras = new Bundle();
        extras.putString(VideoPlayActivity.KEY_VIDEO_ID, id);
        extras.putInt(VideoPlayActivity.KEY_VIDEO_TYPE, type);
        VideoPlayActivity activity = Screens.launch(VideoPlayActivity.class, extras);
        View bar = activity.findViewById(R.id.bottom_menu);
        // The seek bar shows only once a stream renders, so it marks the page as playing.
        Screens.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        return activity;
    }
}
