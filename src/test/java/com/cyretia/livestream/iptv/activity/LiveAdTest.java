/*
 * LiveActivity is launched directly, with KEY_FROM "splash" or "ad", while ads or upgrade offers
 * are registered on the local ApiServer. The tests then check what LiveApp and ImgDownloads keep
 * and which intent each click starts. serve sets the server base URL and marks the guide tip as
 * shown and the terms as agreed, so no other dialog comes before the ones under test. Started
 * intents are read from the application shadow. The package manager shadow makes the advertised
 * app present, with or without a launcher entry.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.ImgDownloads;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import apiserver.ApiServer;

/**
 * The ads: LiveActivity keeps the splash image and the exit ad for the next start, and a click
 * on the splash ad or the exit dialog's ad opens the advertised app, its store page or its APK.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAdTest {
    /** The app the ads advertise (LiveActivity.dealWithAdClick). */
    private static final String ADVERTISED = "com.starscntv.livestream.iptv";

    /**
     * Its shadow holds started activities, granted permissions and the package manager state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test from ApiServer.start and used to build the ad URLs.
     */
    private String base;

    @Before
    public void serve() {
        Screens.serve();
        base = ApiServer.start();
        LiveApp.getInstance().setGuideTipShown(true);
        LiveApp.getInstance().setIsAgree(true);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void adsAreKeptForTheNextStart() {
        // Ad kinds 1 and 2 register the splash and the exit ad, as the assertions below read them
        // back.
        ApiServer.addAd(1, base + "/img/splash-ad.png", "");
        ApiServer.addAd(2, base + "/img/exit-ad.png", "");
        LiveActivity live = startLive("splash");
        // The splash image saved under IMAGE_SPLASH_BG marks that the ad fetch has finished.
        Screens.waitFor(() -> ImgDownloads.getInstance().getImage(live, ImgDownloads.FILE_PATH, ImgDownloads.IMAGE_SPLASH_BG) != null);

        assertEquals(base + "/img/splash-ad.png", LiveApp.getInstance().getAdSplash());
        assertEquals(base + "/img/exit-ad.png", LiveApp.getInstance().getAdExit());
        // A fresh splash shows its ad area because the splash ad URL was kept.
        LaunchActivity next = Screens.launch(LaunchActivity.class, new Bundle());
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_ad).getVisibility());
    }

    @Test
    public void splashAdClickDownloadsTheAdsApkAndInstallsIt() {
        // The stand-in's splash ad points at an APK it serves.
        LiveApp.getInstance().setAdSplash(base + "/img/splash-ad.png");
        // Storage and unknown-source installs are granted up front, so the download and install
        // run without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The ad's APK has no version code, so it is stored as _v0.
        File apk = new File(app.getDir("temp", Context.MODE_PRIVATE), app.getPackageName() + "_v0.apk");

        LaunchActivity splash = Screens.launch(LaunchActivity.class, new Bundle());
        // The click acts on the ad config loaded into Configs, so the test waits for it first.
        Screens.waitFor(() -> Configs.getsAdConfig() != null);
        Screens.press(splash, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first started activity is the live screen; taking it off the queue leaves the
        // install intent next.
        Screens.next(LiveActivity.class);

        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        // The APK is handed over as a FileProvider content URI whose last segment is the file
        // name.
        assertEquals("com.cyretia.livestream.iptv.fileProvider", install.getData().getAuthority());
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertTrue(ApiServer.requests().contains("/upgrade/ad-app.apk"));
    }

    @Test
    public void exitDialogAdOpensTheAdvertisedAppWhenInstalled() {
        // A MAIN/LAUNCHER filter on the advertised app's activity lets a launch intent resolve for
        // that package.
        ComponentName main = new ComponentName(ADVERTISED, ADVERTISED + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ApiServer.addAd(2, base + "/img/exit-ad.png", "");
        LiveActivity live = startLive("splash");
        Screens.waitFor(() -> !LiveApp.getInstance().getAdExit().isEmpty());

        Screens.press(live, KeyEvent.KEYCODE_BACK);
        // BACK shows the exit dialog, and fl_ad is shown only while an exit ad is held.
        View ad = ShadowDialog.getLatestDialog().findViewById(R.id.fl_ad);
        assertTrue(ad.isShown());
        ad.performClick();

        // Read without waiting, so the click starts the app synchronously.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(main, opened.getComponent());
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
    }

    /** The advertised app installed without a launcher entry: the click opens nothing and the live screen stays. */
    @Test
    public void exitDialogAdOfAnAppWithoutALauncherEntryOpensNothing() {
        // The activity is registered without a launcher filter, so no launch intent resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(ADVERTISED, ADVERTISED + ".MainActivity"));
        ApiServer.addAd(2, base + "/img/exit-ad.png", "");
        LiveActivity live = startLive("splash");
        Screens.waitFor(() -> !LiveApp.getInstance().getAdExit().isEmpty());

        Screens.press(live, KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_ad).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(live.isFinishing());
    }

    @Test
    public void googleBuildsOpenThePlayStoreForUpdateAndAd() {
        // The marketing channel of a Google build (the manifest's APP_CHANNEL is "official").
        ReflectionHelpers.setField(LiveApp.getInstance(), "appChannel", "google");
        // With the google channel, a live screen opened from the ad goes to the advertised app's
        // store page.
        startLive("ad");
        assertStorePage(ADVERTISED);

        // An offered upgrade makes the next live screen show the update dialog, whose button
        // should go to the store page of this app.
        ApiServer.offerUpgrade("2.0.0", 200, 1, "");
        LiveActivity live = startLive("splash");
        // Waits for a dialog that has the upgrade button, not just any dialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_button).performClick();
        assertStorePage(live.getPackageName());
    }

    private void assertStorePage(String packageName) {
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        // The market URI together with package com.android.vending pins the intent to the Play
        // Store app.
        assertEquals("market://details?id=" + packageName, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    private static LiveActivity startLive(String from) {
        Bundle extras = new Bundle();
        extras.putString(LiveActivity.KEY_FROM, from);
        // Skips the splash and launches LiveActivity directly with the given KEY_FROM.
        return Screens.launch(LiveActivity.class, extras);
    }
}
