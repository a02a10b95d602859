package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.evvidor.newtv.liveplugin.HelperAgent;
import com.tv.core.utils.kv.KVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void splashOpensLiveAndPlaysFirstChannel() {
        KVHelper.encode("api_base_url", ApiServer.start());
        ApiServer.reset();
        // A new process has played no channel yet (the presenter keeps it in a static field).
        ReflectionHelpers.setStaticField(LivePresenter.class, "mCurPlayChannel", null);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no splash ad cached the splash goes on by itself, once the start-up tasks are done.
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("splash", started[0].getStringExtra(LiveActivity.KEY_FROM));
        assertTrue(splash.isFinishing());

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started[0]).setup().get();
        waitFor(() -> ApiServer.requests().contains("/stream/city-news-hd.m3u8"));
        assertTrue(ApiServer.requests().contains("/v2/api/zhibo/streams/101"));
        assertTrue(HelperAgent.getCurrentUrl().endsWith("/stream/city-news-hd.m3u8"));
        // The loading view would show after 2 s of a channel that does not play.
        long settled = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, live.findViewById(R.id.lblv_loading).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ll_invalid).getVisibility());
    }

    /** Runs the main looper, its clock kept with real time, while the worker threads fetch. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
