/*
 * Drives the login screen through its form against the local API server and checks three outcomes.
 * A seeded account finishes the activity with RESULT_OK and leaves a token and the user's name in
 * LiveApp. A wrong password shows the server's message and keeps the screen open. An empty
 * password sends no login request. setUp stores the server's URL and resets the server before each
 * activity is built, so every test starts from the data file's state.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.event.LoginStatusChangeEvent;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.kv.KVHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        // ApiServer.start launches the server only on its first call and returns the same URL
        // afterwards, so each test stores that URL again under the app's base-URL key.
        KVHelper.encode("api_base_url", ApiServer.start());
        // Resetting clears the request log, tokens and accounts left by earlier tests.
        ApiServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void seededAccountLogsIn() {
        type("viewer@example.com", "tv123456");
        // The reply comes back after the click returns, so the test waits for the screen to finish
        // before it reads the result code.
        Screens.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(LiveApp.getInstance().getToken().isEmpty());
        assertEquals("Demo Viewer", LiveApp.getInstance().getUserName());
        // removeStickyEvent returns the removed event or null. This both proves that a sticky
        // LoginStatusChangeEvent was posted and clears it so it cannot reach later tests.
        assertNotNull(EventBus.getDefault().removeStickyEvent(LoginStatusChangeEvent.class));
        // The account and password went in the form body, not in the address.
        assertTrue(ApiServer.requests().contains("/v2/api/user/login"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type("viewer@example.com", "nope");
        TextView tip = activity.findViewById(R.id.tv_login_tip);
        // The tip stays empty until the server answers, so the test waits for any text before
        // comparing it with the server's failure message.
        Screens.waitFor(() -> tip.getText().length() > 0);
        assertEquals("wrong account or password", tip.getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(LiveApp.getInstance().getToken().isEmpty());
    }

    @Test
    public void emptyFieldSendsNothing() {
        type("viewer@example.com", "");
        assertEquals(activity.getString(R.string.login_empty), ((TextView) activity.findViewById(R.id.tv_login_tip)).getText().toString());
        // The log holds each path with its query, so matching by prefix catches a login request
        // whatever query it carried.
        assertFalse(ApiServer.requests().stream().anyMatch(r -> r.startsWith("/v2/api/user/login")));
    }

    /**
     * Sets both fields directly and clicks the button, with no key events or focus moves.
     */
    private void type(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

}
