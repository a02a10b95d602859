/*
 * Robolectric tests of SetActivity, the settings page with categories in set_group1 and a right
 * panel in set_group2 that the focused category fills. The page is reached either through the live
 * screen's channel list, which fromLive walks from LaunchActivity, or directly through byIntent;
 * both end in settle so the categories hold focus before keys arrive. press sends keys to the
 * field set, so each test opens the page first. Checks read row texts through texts, the checked
 * option through marked, and the values stored in HelperAgent, LivePresenter, LiveApp and
 * SPHelper.
 */
package com.cyretia.livestream.iptv.activity;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.evvidor.newtv.liveplugin.HelperAgent;
import com.tv.core.constant.ConstPrefUser;
import com.tv.core.main.LiveApp;
import com.tv.core.utils.SPHelper;
import com.tv.core.utils.kv.KVHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/**
 * The settings page (SetActivity) as the channel list's settings entry opens it, or by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * The page under test; fromLive and byIntent set it, and press and the readers use it.
     */
    private SetActivity set;

    @Before
    public void setUp() {
        // With touch mode off, D-pad keys move focus between categories and options.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void settingsEntryOfTheChannelListOpensTheCategories() {
        fromLive(true);
        // Expected names come from string resources, so the check holds in whatever locale the
        // test runs.
        assertEquals(Arrays.asList(set.getString(R.string.play_set), set.getString(R.string.feedback),
                set.getString(R.string.abort), set.getString(R.string.user_agreement),
                set.getString(R.string.privacy_agreement), set.getString(R.string.item_network)), texts(R.id.set_group1, R.id.set_name));
        // The update LiveActivity found puts the dot on About only.
        ViewGroup categories = set.findViewById(R.id.set_group1);
        for (int i = 0; i < categories.getChildCount(); i++) {
            // Index 2 is the third category, About; every other category's dot must be GONE.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, categories.getChildAt(i).findViewById(R.id.iv_dot).getVisibility());
        }

        // The focused category fills the right panel.
        press(KEYCODE_DPAD_DOWN);
        // The first DOWN reaches the second category, feedback, whose panel shows the contact
        // line.
        assertEquals(Arrays.asList("E-Mail: support@mail.example"), texts(R.id.set_group2, R.id.txt_contact_info));
        press(KEYCODE_DPAD_UP);
        // Back on play settings, the panel holds the decoder row again.
        assertNotNull(set.findViewById(R.id.decode_hgv));
    }

    @Test
    public void playSettingsMarkTheCurrentChoicesAndApplyThemToTheLivePlayer() {
        // No update is offered, so no dialog stands before the channel list.
        fromLive(false);
        assertEquals("系统解码", marked(R.id.decode_hgv));
        assertEquals("全屏拉伸", marked(R.id.scale_hgv));

        // The first RIGHT enters the decoder row, the second reaches option 1, and CENTER stores
        // decoder 1 and moves the check mark there.
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        assertEquals(1, HelperAgent.getDefaultDecoder());
        assertEquals("IJK硬解", marked(R.id.decode_hgv));

        // The chosen scale goes to both LivePresenter and LiveApp as index 3, and its check mark
        // moves to that option.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        assertEquals(3, LivePresenter.getInstance().getAspectRatioIndex());
        assertEquals(3, LiveApp.getInstance().getAspectRatio());
        assertEquals("16:9", marked(R.id.scale_hgv));

        // LEFT goes back to the categories.
        press(KEYCODE_DPAD_LEFT);
        // Three LEFTs walk back from option 3 to option 0 of the scale row; the fourth leaves the
        // panel for the play-settings category.
        press(KEYCODE_DPAD_LEFT);
        press(KEYCODE_DPAD_LEFT);
        press(KEYCODE_DPAD_LEFT);
        assertEquals(set.getString(R.string.play_set), ((TextView) focus().findViewById(R.id.set_name)).getText().toString());
    }

    @Test
    public void aboutOffersTheNewVersionThroughTheUpdateDialog() {
        // Screens.serve is called before the upgrade offer and before the page starts, so the
        // page's update check gets the offer.
        Screens.serve();
        ApiServer.offerUpgrade("9.9.9", 999, 1, "fixes");
        byIntent();
        // Two DOWNs from play settings reach About, the third category.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_DOWN);
        // The update check answers asynchronously, so the tip text is polled; the installed
        // version name sits beside it.
        Screens.waitFor(() -> texts(R.id.set_group2, R.id.tv_about_version_tip).equals(Arrays.asList("发现新版本")));
        assertEquals(Arrays.asList("1.0.0"), texts(R.id.set_group2, R.id.tv_about_version_name));

        // RIGHT enters the About panel and CENTER opens the update dialog, whose tip ends with the
        // offered version.
        press(KEYCODE_DPAD_RIGHT);
        press(KEYCODE_DPAD_CENTER);
        TextView offered = Screens.topDialog().findViewById(R.id.tv_version_tip);
        assertTrue(offered.getText().toString().endsWith("v9.9.9"));

        // BACK closes the dialog first; the page stays.
        press(KEYCODE_BACK);
        assertNull(Screens.topDialog());
        assertFalse(set.isFinishing());
    }

    @Test
    public void aboutClickedBeforeTheUpdateCheckAnswersDoesNothing() throws IOException {
        // An API server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            Screens.serve();
            // Points the stored API base URL at the silent port before the page starts.
            KVHelper.encode("api_base_url", "http://127.0.0.1:" + silent.getLocalPort());
            byIntent();
            press(KEYCODE_DPAD_DOWN);
            press(KEYCODE_DPAD_DOWN);
            press(KEYCODE_DPAD_RIGHT);
            press(KEYCODE_DPAD_CENTER);
            // With the check unanswered the tip keeps its up-to-date text and CENTER opens no
            // dialog.
            assertEquals(Arrays.asList("已是最新版本"), texts(R.id.set_group2, R.id.tv_about_version_tip));
            assertNull(Screens.topDialog());
        }
    }

    @Test
    public void agreementsAreReadFromTheLanguageAssets() throws IOException {
        Screens.serve();
        byIntent();
        // Three DOWNs reach the user agreement, the fourth category; one more reaches the privacy
        // agreement.
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_DOWN);
        press(KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList(set.getString(R.string.user_policy)), texts(R.id.set_group2, R.id.tv_title));
        // The panel text must equal the whole English asset file, read in the test and decoded as
        // UTF-8.
        assertEquals(Arrays.asList(asset("en_user.txt")), texts(R.id.set_group2, R.id.privacy_content));
        press(KEYCODE_DPAD_DOWN);
        assertEquals(Arrays.asList(set.getString(R.string.privacy_policy)), texts(R.id.set_group2, R.id.tv_title));
        assertEquals(Arrays.asList(asset("en_privacy.txt")), texts(R.id.set_group2, R.id.privacy_content));
    }

    @Test
    public void networkShowsTheDevicesNetworkAsTheLauncherStoredIt() {
        fromLive(false);
        // Five DOWNs from play settings reach network, the sixth category.
        for (int i = 0; i < 5; i++) {
            press(KEYCODE_DPAD_DOWN);
        }
        String stored = new SPHelper(set).getString(ConstPrefUser.INFO_NETWORK_RESULT);
        // The stored value comes from the launch path in fromLive; the assert message prints it
        // when its prefix differs.
        assertTrue(stored, stored.startsWith("Connected: "));
        assertEquals(Arrays.asList(stored), texts(R.id.set_group2, R.id.set_title));
    }

    @Test
    public void backLeavesThePage() {
        Screens.serve();
        byIntent();
        press(KEYCODE_BACK);
        assertTrue(set.isFinishing());
    }

    /**
     * Opens the page as the channel list's settings entry does, over LiveActivity (CENTER, LEFT to
     * the categories, UP past the top one, CENTER), optionally with an update on offer.
     */
    private void fromLive(boolean upgrade) {
        // Marks the agreement accepted and the guide tip shown before the launch screen starts.
        LiveApp.getInstance().setIsAgree(true);
        LiveApp.getInstance().setGuideTipShown(true);
        Screens.start(LaunchActivity.class, new Bundle());
        if (upgrade) {
            ApiServer.offerUpgrade("9.9.9", 999, 1, "fixes");
        }
        // peek leaves the intent queued, so Screens.next below can still take the LiveActivity
        // intent.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LiveActivity live = Screens.next(LiveActivity.class);
        // Waiting for the first channel's stream file means the live screen plays before any key
        // is sent.
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/city-news-hd.m3u8"));
        if (upgrade) {
            // LiveActivity offers the update first; BACK declines it.
            Screens.waitFor(() -> Screens.topDialog() != null);
            // With an offer, the dialog must be open before BACK declines it; otherwise BACK would
            // go to the live screen.
            Screens.press(live, KEYCODE_BACK);
        }
        Screens.press(live, KEYCODE_DPAD_CENTER);
        Screens.press(live, KEYCODE_DPAD_LEFT);
        Screens.press(live, KEYCODE_DPAD_UP);
        // The channel list's settings entry must hold focus before CENTER, or CENTER would choose
        // something else.
        assertEquals(R.id.ll_set, Screens.topDialog().getCurrentFocus().getId());
        Screens.press(live, KEYCODE_DPAD_CENTER);
        set = Screens.next(SetActivity.class);
        // The channel list stays open under the page's window, where no key reaches it.
        ShadowDialog.reset();
        // settle comes after the reset so its one-second wait measures from the page's own start.
        settle();
    }

    private void byIntent() {
        set = Screens.launch(SetActivity.class, new Bundle());
        settle();
    }

    /** Waits for the page to give the categories the focus, one second after it starts. */
    private void settle() {
        // The deadline is one second past the current uptime; waitFor returns once the clock
        // passes it.
        long focused = SystemClock.uptimeMillis() + 1000;
        Screens.waitFor(() -> SystemClock.uptimeMillis() > focused);
    }

    private void press(int key) {
        Screens.press(set, key);
    }

    private View focus() {
        return set.getWindow().getDecorView().findFocus();
    }

    /** The texts of one view id in each row of a list. */
    private List<String> texts(int list, int id) {
        // Rows without the view id are skipped, so the list holds only the rows that have that
        // view.
        ViewGroup rows = set.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The option of a play-settings row that shows its check mark. */
    private String marked(int row) {
        // Returns the text of the first option whose check mark cur1 is visible, or null when none
        // is.
        ViewGroup options = set.findViewById(row);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i).findViewById(R.id.cur1).getVisibility() == View.VISIBLE) {
                return ((TextView) options.getChildAt(i).findViewById(R.id.text_stream_item)).getText().toString();
            }
        }
        return null;
    }

    private String asset(String name) throws IOException {
        // The asset is read whole and decoded as UTF-8 to compare with the panel's text.
        return new String(set.getAssets().open(name).readAllBytes(), StandardCharsets.UTF_8);
    }
}
