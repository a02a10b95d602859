/*
 * The tests start LiveActivity as if from the splash, with an upgrade offer on the local
 * ApiServer, and find the UpdateDialog fragment once its view exists. They check the dialog's text
 * and buttons and the forced mode, in which BACK does not dismiss it. The install test drives the
 * whole chain: the storage permission request, the unknown-sources grant and the install intent,
 * all through ShadowActivity. serve marks the guide tip as shown, so it never stands in front of
 * the update dialog.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import apiserver.ApiServer;

/**
 * LiveActivity's update check at start (/v2/api/sys/upgrade), its dialog, and the download and
 * install the dialog's update button starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {

    @Before
    public void serve() {
        Screens.serve();
        LiveApp.getInstance().setGuideTipShown(true);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void offeredVersionShowsInTheDialogWithBothButtons() {
        // The arguments are the version name, the version code 200 (the file below is named
        // _v200), a mode and the notes; the notes hold a literal backslash-n.
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster channel switching\\nNew guide");
        View dialog = updateDialog(startLive()).getView();

        assertEquals("立即体验电视家海外版 v2.0.0", text(dialog, R.id.tv_version_tip));
        // The literal \n in the offer is shown as a real line break.
        assertEquals("Faster channel switching\nNew guide", text(dialog, R.id.tv_update_tip));
        assertTrue(dialog.findViewById(R.id.upgrade_button).isShown());
        assertTrue(dialog.findViewById(R.id.cancel_button).isShown());
    }

    @Test
    public void forcedUpdateHasNoCancelAndBackKeepsIt() {
        // With mode 3, the offer is forced, as the assertions below show.
        ApiServer.offerUpgrade("3.0.0", 300, 3, "Required");
        LiveActivity live = startLive();
        UpdateDialog dialog = updateDialog(live);

        assertEquals(View.GONE, dialog.getView().findViewById(R.id.cancel_button).getVisibility());
        // BACK does not close a forced dialog.
        Screens.press(live, KeyEvent.KEYCODE_BACK);
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void noOfferShowsNoDialog() {
        LiveActivity live = startLive();
        // Waits for the upgrade request, then 500 ms more, so a dialog that would open has had
        // time to appear.
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/sys/upgrade"));
        settle(500);

        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof UpdateDialog);
        }
    }

    @Test
    public void updateAsksForStorageDownloadsAndInstallsTheFileThroughTheFileProvider() throws Exception {
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster");
        LiveActivity live = startLive();
        // The expected file name carries the offered version code, 200.
        File file = new File(live.getDir("temp", Context.MODE_PRIVATE), live.getPackageName() + "_v200.apk");
        updateDialog(live).getView().findViewById(R.id.upgrade_button).performClick();

        // The click first asks for storage permissions; the request is read back to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(live).getLastRequestedPermission();
        // Drops any activity started for result at the same time, so the next one read is the
        // unknown-sources grant.
        shadowOf(live).getNextStartedActivityForResult();
        shadowOf(live.getApplication()).grantPermissions(asked.requestedPermissions);
        // Two GRANTED codes answer the two permissions the request is expected to hold.
        live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The checked file in, installing first needs the unknown-sources grant.
        Screens.waitFor(() -> shadowOf(live).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult grant = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.intent.getAction());
        // Returning RESULT_OK from the grant screen resumes the install.
        shadowOf(live).receiveResult(grant.intent, Activity.RESULT_OK, null);

        Intent install = shadowOf(live).getNextStartedActivity();
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("com.cyretia.livestream.iptv.fileProvider", apk.getAuthority());
        assertEquals(file.getName(), apk.getLastPathSegment());
        // The downloaded file parses as an APK of this app's own package.
        assertEquals(live.getPackageName(), live.getPackageManager().getPackageArchiveInfo(file.getPath(), 0).packageName);
    }

    private static LiveActivity startLive() {
        Bundle extras = new Bundle();
        extras.putString(LiveActivity.KEY_FROM, "splash");
        return Screens.launch(LiveActivity.class, extras);
    }

    private static UpdateDialog updateDialog(LiveActivity live) {
        UpdateDialog[] found = new UpdateDialog[1];
        Screens.waitFor(() -> {
            for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
                // Requires a created view, so callers can read the dialog's views at once.
                if (fragment instanceof UpdateDialog && fragment.getView() != null) {
                    found[0] = (UpdateDialog) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits in real time, because the work being awaited runs off the looper.
        Screens.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
