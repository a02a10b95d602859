/*
 * Checks the user page reached from MainActivity's left menu, and the account state kept in
 * LiveApp, against the local ApiServer. Most tests log in through the repository before launching
 * MainActivity. They then walk the menu with D-pad keys, wait for the profile to load, and check
 * the shown fields, the VIP badge, and LiveApp's token, name, avatar and VIP flag. One test
 * instead logs in through LoginActivity and hands its result back to a MainActivity whose
 * lifecycle it drives by hand. Dialogs are answered with key presses and found through
 * Screens.topDialog, and the next started activity shows where a choice leads.
 */
package com.cyretia.livestream.iptv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.activity.ActivateActivity;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
    /**
     * The login account, also used to set the account's VIP expiry on the server.
     */
    private static final String EMAIL = "viewer@example.com";

    /**
     * Set in each test before openUserPage or waitForHomePage, both of which read it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Out of touch mode, so D-pad presses move focus as on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void loginFromMenuOpensUserPageWithAccount() {
        // Built through an ActivityController rather than Screens.launch, so the test can stop it
        // while LoginActivity runs and later restart and resume it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        activity = main.get();
        openUserPage();
        main.pause().stop();
        LoginActivity login = Screens.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_account)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("tv123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login is complete once LoginActivity finishes; its result code is then handed back
        // to MainActivity.
        Screens.waitFor(login::isFinishing);
        main.restart();
        // Between restart and resume, matching Android's order of delivering a result before
        // onResume; the intent must equal the one MainActivity started LoginActivity with, so
        // Robolectric can find its request code.
        shadowOf(activity).receiveResult(new Intent(activity, LoginActivity.class), shadowOf(login).getResultCode(), null);
        main.resume();

        TextView name = activity.findViewById(R.id.tv_info_name);
        Screens.waitFor(() -> name.length() > 0);
        // The shown profile follows a getUserInfo call to the server.
        assertTrue(ApiServer.requests().contains("/v2/api/user/getUserInfo"));
        assertEquals("Demo Viewer", name.getText().toString());
        assertEquals(EMAIL, text(R.id.tv_info_email));
        assertEquals("Demo Viewer", text(R.id.login_txt));
        ImageView loginType = activity.findViewById(R.id.iv_info_login_type);
        // getCreatedFromResId tells which drawable resource was set, here the email login icon.
        assertEquals(R.drawable.ic_email_rt, shadowOf(loginType.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_info_vip).getVisibility());
        assertFalse(LiveApp.getInstance().getIsVip());
    }

    @Test
    public void vipFollowsTheExpiryTime() {
        logIn();
        // Expiry in epoch seconds: milliseconds divided by 1000, plus 86400, one day ahead, which
        // must make the user VIP and show the badge.
        ApiServer.setVipExpiry(EMAIL, System.currentTimeMillis() / 1000 + 86400);
        activity = Screens.launch(MainActivity.class, new Bundle());
        openUserPage();
        View badge = activity.findViewById(R.id.iv_info_vip);
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertTrue(LiveApp.getInstance().getIsVip());

        // One minute in the past; pressing OK again on the user page must bring the new expiry in
        // and hide the badge.
        ApiServer.setVipExpiry(EMAIL, System.currentTimeMillis() / 1000 - 60);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> badge.getVisibility() == View.GONE);
        assertFalse(LiveApp.getInstance().getIsVip());
    }

    @Test
    public void logoutAfterConfirmClearsTheUserAndOffersLogin() {
        logIn();
        activity = Screens.launch(MainActivity.class, new Bundle());
        openUserPage();
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_info_name)).length() > 0);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.ll_btn_log_out).hasFocus());

        // The first OK opens the logout dialog, and the second answers it with its initially
        // focused button. That closes the dialog without logging out: no dialog is left and the
        // token stays.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(Screens.topDialog());
        assertFalse(LiveApp.getInstance().getToken().isEmpty());

        // Opens the dialog again, moves LEFT to the other button, and presses it to confirm.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/user/loginOut"));
        // Logout leaves token, name and avatar as empty strings, clears VIP, resets the menu label
        // to the login string and opens LoginActivity.
        assertEquals("", LiveApp.getInstance().getToken());
        assertEquals("", LiveApp.getInstance().getUserName());
        assertEquals("", LiveApp.getInstance().getUserAvatar());
        assertFalse(LiveApp.getInstance().getIsVip());
        assertEquals(activity.getString(R.string.login), text(R.id.login_txt));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A token the server no longer knows: the profile fails to load, and logout is still offered. */
    @Test
    public void logoutIsOfferedWhenTheProfileFailsToLoad() {
        // A token the server does not accept; only the getUserInfo request is awaited, not any
        // profile text.
        LiveApp.getInstance().setToken("expired-token");
        activity = Screens.launch(MainActivity.class, new Bundle());
        openUserPage();
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/user/getUserInfo"));
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.ll_btn_log_out).hasFocus());

        // The logout button still opens its dialog when no profile was loaded.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(Screens.topDialog());
    }

    /** The VIP gate of a home page card (Drama Plus, in Live Now): a logged-in unpaid user is offered activation. */
    @Test
    public void vipItemSendsUnpaidUserToActivation() {
        logIn();
        activity = Screens.launch(MainActivity.class, new Bundle());
        waitForHomePage();
        // Three DOWNs and three RIGHTs from the focused home page must land on the Drama Plus
        // card, which the focused view's name checks before OK is pressed.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            Screens.press(activity, key);
        }
        TextView card = activity.getWindow().getDecorView().findFocus().findViewById(R.id.tv_name);
        assertEquals("Drama Plus", card.getText().toString());
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on the card opens a dialog for a logged-in user without VIP, and OK on its focused
        // button starts ActivateActivity.
        Screens.waitFor(() -> Screens.topDialog() != null);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits for the home page, then walks the left menu up to the user entry and presses OK. */
    private void openUserPage() {
        waitForHomePage();
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_CENTER}) {
            Screens.press(activity, key);
        }
    }

    private void waitForHomePage() {
        Screens.waitFor(() -> activity.findViewById(R.id.page_template) != null
                && activity.findViewById(R.id.page_template).hasFocus());
    }

    /** Logs the seeded account in through the repository and keeps it in LiveApp, as LoginActivity does. */
    private static void logIn() {
        // Only token, name and avatar are copied into LiveApp; the VIP flag is not set here, and
        // the tests read it after the user page has loaded.
        LoginData login = Screens.await(cb -> ULiveTvDataRepository.getInstance().login(11, "tv123456", EMAIL, cb));
        LiveApp.getInstance().setToken(login.getToken());
        LiveApp.getInstance().setUserName(login.getName());
        LiveApp.getInstance().setUserAvatar(login.getAvatar());
    }

    private String text(int id) {
        // Casts to TextView, so the id must name a TextView or a subclass.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
