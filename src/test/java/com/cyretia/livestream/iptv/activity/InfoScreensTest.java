/*
 * Starts each information screen with the extras it reads and checks what it shows, comparing
 * against string resources and assets rather than fixed text where it can. Most tests start the
 * screen with Screens.start; the upgrade test calls Screens.serve first, offers an upgrade through
 * ApiServer and uses Screens.launch, then steps by hand through the permission request, the
 * download, the unknown-sources grant and the install intent. Screens are closed after every test.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.update.UpdateDialog;
import com.tv.core.constant.ConstPrefUser;
import com.tv.core.utils.FileUtils;
import com.tv.core.utils.NetworkUtils;
import com.tv.core.utils.SPHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.ApiServer;

/**
 * The screens that only show something: the update prompt, an agreement, the network report,
 * the contact page and the about list.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void updateScreenShowsGivenVersionAndDescription() {
        Bundle extras = new Bundle();
        extras.putString("name", "2.0.0");
        extras.putString("des", "Faster channel switching");
        UpdateActivity activity = Screens.start(UpdateActivity.class, extras);

        // The version line is the discover_new_version string with the name extra appended, e.g.
        // that string followed by 2.0.0.
        assertEquals(activity.getString(R.string.discover_new_version) + "2.0.0", text(activity, R.id.tv_version));
        assertEquals("Faster channel switching", text(activity, R.id.tv_update_tip));
        // Cancel alone is enough to finish the screen.
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementShowsTheAssetTextOfItsTitle() {
        Bundle extras = new Bundle();
        extras.putString(AgreementActivity.KEY_TITLE, "星视界隐私政策");
        AgreementActivity activity = Screens.start(AgreementActivity.class, extras);
        String privacy = FileUtils.readAssetsString(activity, "zh_privacy.txt");
        // The content shows up only after the screen has started, so the test waits until it is
        // not empty before comparing it with the asset text.
        Screens.waitFor(() -> text(activity, R.id.tv_agreement_content).length() > 0);

        assertEquals("星视界隐私政策", text(activity, R.id.tv_agreement_title));
        assertEquals(privacy, text(activity, R.id.tv_agreement_content));
    }

    @Test
    public void networkScreenShowsStoredNetworkInfo() {
        Context app = RuntimeEnvironment.getApplication();
        SPHelper prefs = new SPHelper(app);
        // The network report is stored in preferences only after a while, so the test waits for it
        // before starting the screen, which shows the stored value.
        NetworkUtils.getAllDeviceNetworkInfo(app);
        Screens.waitFor(() -> !prefs.getString(ConstPrefUser.INFO_NETWORK_RESULT).isEmpty());
        NetworkActivity activity = Screens.start(NetworkActivity.class, new Bundle());

        assertEquals(prefs.getString(ConstPrefUser.INFO_NETWORK_RESULT), text(activity, R.id.tv_net_info));
    }

    @Test
    public void followUsShowsItsPage() {
        FollowUsActivity activity = Screens.start(FollowUsActivity.class, new Bundle());

        assertEquals(activity.getString(R.string.follow_us), text(activity, R.id.title));
        assertTrue(activity.findViewById(R.id.iv_tg).isShown());
        assertTrue(activity.findViewById(R.id.iv_wechat).isShown());
    }

    @Test
    public void aboutListsVersionAndOpensAgreements() {
        AboutActivity activity = Screens.start(AboutActivity.class, new Bundle());
        VerticalGridView list = activity.findViewById(R.id.about_vgv);
        Screens.waitFor(() -> list.getChildCount() == 3);
        // Measuring the grid and laying it out at 1920 by 1080 gives the rows real bounds before
        // they are clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1920, 1080);

        // Row 0 shows the version, with latest_version as its tip while no upgrade is offered.
        assertEquals("v1.0.0", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(activity.getString(R.string.latest_version), text(list.getChildAt(0), R.id.tv_tip));
        list.getChildAt(0).performClick();
        // The toast has its own view, so its text is read from that view's tv_text_toast_content.
        assertEquals(activity.getString(R.string.latest_version), text(ShadowToast.getLatestToast().getView(), R.id.tv_text_toast_content));
        assertEquals(activity.getString(R.string.user_agreement1), text(list.getChildAt(1), R.id.tv_name));
        // Row 2 must start AgreementActivity with the privacy title; only the started intent is
        // checked, and no screen is opened.
        list.getChildAt(2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("星视界隐私政策", opened.getStringExtra(AgreementActivity.KEY_TITLE));
    }

    @Test
    public void aboutDownloadsOfferedUpgradeOnceStorageIsGranted() {
        Screens.serve();
        // Offers version 2.0.0 with code 200, the same number that names the served app-200.apk
        // and the saved _v200.apk.
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster channel switching");
        AboutActivity activity = Screens.launch(AboutActivity.class, new Bundle());
        VerticalGridView list = activity.findViewById(R.id.about_vgv);
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals(activity.getString(R.string.find_new_version), text(list.getChildAt(0), R.id.tv_tip));

        list.getChildAt(0).performClick();
        // Running the main looper lets the dialog fragment be added before it is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialog dialog = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        dialog.getView().findViewById(R.id.upgrade_button).performClick();
        // The upgrade button asks for storage permissions first: the request is started for result
        // and nothing has been downloaded yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] storage = asked.requestedPermissions;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertFalse(ApiServer.requests().contains("/upgrade/app-200.apk"));

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Granting in the shadow application and then calling the callback with one GRANTED per
        // permission asked lets the download go ahead.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the checked file is in, the install first asks for the unknown-sources grant.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult grant = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(ApiServer.requests().contains("/upgrade/app-200.apk"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.intent.getAction());
        // The grant is asked for with request code 55555, and the result below is delivered
        // against that same intent.
        assertEquals(55555, grant.requestCode);

        // Back from that screen the install is tried again (the served file read as an APK here).
        File apk = new File(activity.getDir("temp", Context.MODE_PRIVATE), activity.getPackageName() + "_v200.apk");
        // Registering archive info for the downloaded path lets the package manager read the file
        // as a package.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), new PackageInfo());
        shadowOf(activity).receiveResult(grant.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The retried install starts INSTALL_PACKAGE with data ending in the downloaded file's
        // name, package name plus _v200.apk.
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
    }

    /**
     * Reads the text of the activity's TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, but searching inside one view, such as a grid row or a toast's view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
