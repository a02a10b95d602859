/*
 * Robolectric tests drive LaunchActivity against the local ApiServer and check that it starts
 * LiveActivity exactly once, with the right KEY_FROM extra. Each test first sets state on the
 * LiveApp singleton, such as terms agreement and the splash ad URL, then launches through Screens.
 * Timed steps such as the countdown and the terms delay are advanced with idle on the paused main
 * looper. Network and image work is awaited with Screens.waitFor in real time. startedOnce is the
 * shared final check: it takes the first started activity, then waits a further second and asserts
 * that nothing else was started.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void serve() {
        Screens.serve();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void splashAdCountsDownThenOpensLiveOnce() {
        LiveApp.getInstance().setIsAgree(true);
        // The ad URL points at the local ApiServer, so the test can later confirm that the image
        // was really requested from it.
        LiveApp.getInstance().setAdSplash(ApiServer.start() + "/img/splash-ad.png");
        LaunchActivity splash = Screens.launch(LaunchActivity.class, new Bundle());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_ad).getVisibility());
        // The countdown starts at 5 s; idle(1000) moves the looper clock one second on, so the
        // label reads 4s.
        assertEquals("5s", text(splash, R.id.tv_ad_time));
        idle(1000);
        assertEquals("4s", text(splash, R.id.tv_ad_time));
        ImageView ad = splash.findViewById(R.id.iv_ad);
        // The image arrives off the looper clock, so this polls in real time instead of idling.
        Screens.waitFor(() -> ad.getDrawable() != null && ApiServer.requests().contains("/img/splash-ad.png"));

        // A further 5 s of looper time gives 1 + 5 = 6 s in all, past the 5 s countdown, so the
        // splash has already moved on.
        idle(5000);
        // The countdown has run out and launched; a late RIGHT does not launch again.
        Screens.press(splash, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The extra is "splash", not "ad", because the countdown started the live screen and no
        // click did.
        assertEquals("splash", startedOnce().getStringExtra(LiveActivity.KEY_FROM));
    }

    @Test
    public void centerOnTheAdOpensItFromTheAd() {
        LiveApp.getInstance().setIsAgree(true);
        LiveApp.getInstance().setAdSplash(ApiServer.start() + "/img/splash-other-ad.png");
        LaunchActivity splash = Screens.launch(LaunchActivity.class, new Bundle());
        // CENTER while the ad shows opens the live screen with the extra "ad" instead of "splash".
        Screens.press(splash, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("ad", startedOnce().getStringExtra(LiveActivity.KEY_FROM));
    }

    @Test
    public void withoutAdTheSplashGoesOnOnceTheTasksAreDone() {
        LiveApp.getInstance().setIsAgree(true);
        LaunchActivity splash = Screens.launch(LaunchActivity.class, new Bundle());
        // No splash ad URL is set in this test, so the ad area stays GONE.
        assertEquals(View.GONE, splash.findViewById(R.id.rl_ad).getVisibility());
        // RIGHT skips a splash that goes on by itself already: still one live screen.
        Screens.press(splash, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("splash", startedOnce().getStringExtra(LiveActivity.KEY_FROM));
        assertTrue(splash.isFinishing());
        // The start-up tasks that ran before the live screen opened include fetching the channel
        // list.
        assertTrue(ApiServer.requests().contains("/v2/api/zhibo/channels"));
    }

    @Test
    public void termsShowUntilAgreed() {
        // Agreement is not set in this test, so the terms dialog is expected.
        LaunchActivity splash = Screens.launch(LaunchActivity.class, new Bundle());
        // RIGHT in the second before the terms show does not skip them.
        Screens.press(splash, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The terms dialog appears only after one second of looper time.
        idle(1000);
        Dialog terms = Screens.topDialog();
        assertNotNull(terms);

        terms.findViewById(R.id.tv_terms_user).performClick();
        // Each link opens AgreementActivity; assertAgreement checks its title and the start of its
        // loaded text.
        assertAgreement("星视界用户协议", "用户协议");
        terms.findViewById(R.id.tv_terms_privacy).performClick();
        assertAgreement("星视界隐私政策", "隐私政策");

        // The start-up tasks end, and the terms still wait.
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/home/tabs"));
        long later = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > later);
        // A null here shows that the splash has not moved on while the terms are still open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(terms.isShowing());

        // Agreeing closes the dialog and stores the agreement, and only then is the live screen
        // started.
        terms.findViewById(R.id.btn_terms_agree).performClick();
        assertFalse(terms.isShowing());
        assertTrue(LiveApp.getInstance().getIsAgree());
        assertEquals("splash", startedOnce().getStringExtra(LiveActivity.KEY_FROM));
    }

    private static void assertAgreement(String title, String heading) {
        AgreementActivity agreement = Screens.next(AgreementActivity.class);
        assertEquals(title, text(agreement, R.id.tv_agreement_title));
        // The agreement text loads asynchronously, so this polls until it begins with the expected
        // heading.
        Screens.waitFor(() -> text(agreement, R.id.tv_agreement_content).startsWith(heading));
    }

    /** The live screen the splash asked for, after a wait showing that it asked only once. */
    private static Intent startedOnce() {
        // A one-element array lets the lambda store the intent it consumed, since a lambda may
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), started[0].getComponent().getClassName());
        // One real second gives a duplicate launch time to happen; the second read must then find
        // nothing.
        long later = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return started[0];
    }

    private static void idle(long millis) {
        // idleFor runs the main-looper tasks due within the span and advances Robolectric's clock,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        // The cast assumes that the id names a TextView; any other view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
