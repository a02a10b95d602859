/*
 * Robolectric tests drive the personal page (SelfActivity) with D-pad keys and read back the texts
 * of its seven grid rows. Each test first fills the local lists or logs in through
 * ULiveTvDataRepository, with Screens.await blocking until the callback answers. It then opens the
 * page and waits in settle until the rows exist and the first row is selected, and only then sends
 * keys. Assertions compare the row texts gathered by the recursive texts walk, the request log of
 * ApiServer, and the intents the page starts, which opened reads one at a time.
 */
package com.cyretia.livestream.iptv.activity;

import static com.cyretia.livestream.iptv.activity.HistoryCollectActivityTest.collect;
import static com.cyretia.livestream.iptv.activity.HistoryCollectActivityTest.history;
import static com.cyretia.livestream.iptv.activity.HistoryCollectActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SelfActivityTest {
    /**
     * The page that press sends keys to; open and comingBackFromLoginShowsEachRowOnce set it, so
     * press works only after one of them.
     */
    private SelfActivity activity;

    @Before
    public void setUp() {
        // With touch mode off, D-pad keys move focus between the grid's items as they would on a
        // TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** The guest lists are the local ones: four histories show as three and "all history". */
    @Test
    public void guestPageShowsTheLocalListsAndOpensLogin() {
        // Four entries (cids 5001 to 5004) go in, but the history row expects three films, newest
        // first, then the all-history tile.
        addHistory(4);
        // The add's result is asserted, so a failed write stops the test here and not at a later
        // row check.
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect("101", "City News", 1), cb)));
        VerticalGridView rows = open();

        // Rows alternate a title row and a content row after the account row: history at 1 and 2,
        // favourites at 3 and 4, common functions at 5 and 6.
        assertEquals(List.of("登录同步观看历史", "立即登录"), row(rows, 0));
        // Each DOWN scrolls the grid so the lower rows get view holders; row reads
        // findViewHolderForAdapterPosition, which has none for rows not laid out.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("观看历史"), row(rows, 1));
        assertEquals(List.of("Film 5004", "Film 5003", "Film 5002", "全部历史"), row(rows, 2));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("我的收藏"), row(rows, 3));
        assertEquals(List.of("City News"), row(rows, 4));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("常用功能"), row(rows, 5));
        assertEquals(List.of("设置", "关于", "联系我们", "网络诊断"), row(rows, 6));
        // A guest page reads only the local lists, so no request reaches the server.
        assertTrue(ApiServer.requests().isEmpty());

        // Three UPs return focus to the account row, and CENTER on its button starts
        // LoginActivity, which Screens.next checks.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.next(LoginActivity.class);
    }

    @Test
    public void userPageShowsTheServerListsAndLogsOut() {
        // logIn gives the app a token, so the page reads its lists from the server and not from
        // the local store.
        logIn();
        // One server play record (vid 500201) and two favourites, label 0 id 101 and label 1 id
        // 5001; the favourite signed last shows first in row 4.
        Screens.await(cb -> ULiveTvDataRepository.getInstance().uploadPlayRecord(1, 500201, 600, cb));
        Screens.await(cb -> ULiveTvDataRepository.getInstance().signFavoriteRecord(0, 101, cb));
        Screens.await(cb -> ULiveTvDataRepository.getInstance().signFavoriteRecord(1, 5001, cb));
        VerticalGridView rows = open();

        assertEquals(List.of("Demo Viewer", "退出登录"), row(rows, 0));
        assertEquals(List.of("Silent Harbor"), row(rows, 2));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("The Long Voyage", "City News"), row(rows, 4));
        // Both list requests must appear with these exact query strings, which ties rows 2 and 4
        // to the server.
        assertTrue(ApiServer.requests().contains("/v2/api/user/downloadPlayRecord?label=1&pageSize=2000&pageNo=1"));
        assertTrue(ApiServer.requests().contains("/v2/api/user/getFavoriteRecord?label=2"));

        // UP reaches the account row and CENTER presses its logout button; the token empties, and
        // after the rebuild the guest prompt returns and the empty local history shows only the
        // all-history tile.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(LiveApp.getInstance().getToken().isEmpty());
        settle(rows);
        assertEquals(List.of("登录同步观看历史", "立即登录"), row(rows, 0));
        assertEquals(List.of("全部历史"), row(rows, 2));
    }

    /** Back on the page (onResume), the rows are built again from the lists. */
    @Test
    public void comingBackRebuildsThePage() {
        // setup runs create, start, resume and makes the page visible, and the controller lets the
        // test drive the later lifecycle steps itself.
        ActivityController<SelfActivity> page = Robolectric.buildActivity(SelfActivity.class).setup();
        VerticalGridView rows = page.get().findViewById(R.id.self_vgv);
        settle(rows);
        assertEquals(List.of("全部历史"), row(rows, 2));

        // The page is hidden while one history entry is added; only the resume below can pick it
        // up, so row 2 going from the tile alone to the film proves the rebuild.
        page.pause().stop();
        addHistory(1);
        page.restart().start().resume();
        settle(rows);
        assertEquals(List.of("Film 5001"), row(rows, 2));
    }

    /** Logging in from the page posts the sticky login event; back on the page each row shows once. */
    @Test
    public void comingBackFromLoginShowsEachRowOnce() {
        // The controller is kept so the page can be stopped and restarted around the login screen.
        ActivityController<SelfActivity> page = Robolectric.buildActivity(SelfActivity.class).setup();
        activity = page.get();
        VerticalGridView rows = activity.findViewById(R.id.self_vgv);
        settle(rows);
        // On the guest page the first row is selected after settle, so CENTER presses its login
        // button.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        LoginActivity login = Screens.next(LoginActivity.class);
        // Pausing and stopping puts the page in the state it has while LoginActivity covers it.
        page.pause().stop();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("viewer@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("tv123456");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(login::isFinishing);

        page.restart().start().resume();
        // At least seven items first, then half a second more of wall time so a second rebuild has
        // time to add rows; the exact count of seven then shows no row was added twice.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() >= 7);
        long end = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals(List.of("Demo Viewer", "退出登录"), row(rows, 0));
    }

    @Test
    public void itemsAllEntriesAndTilesOpenTheirScreens() {
        // Four history entries and four favourites (cids 101 to 104), so both rows hold three
        // items and an all-items tile.
        addHistory(4);
        for (int i = 1; i <= 4; i++) {
            String cid = String.valueOf(100 + i);
            assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect(cid, "Channel " + cid, 1), cb)));
        }
        open();

        // DOWN to the history row; CENTER opens its first film, the newest (5004), on the detail
        // page with its cid.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("5004", opened(VodVideoInfoActivity.class).getStringExtra("cid"));
        // Three RIGHTs pass the other two films to the all-history tile, which opens
        // HistoryCollectActivity on tab index 0.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, opened(HistoryCollectActivity.class).getIntExtra("index", -1));
        // DOWN lands on the favourites row, whose first item is the last added channel (104),
        // opened in LiveActivity.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("104", opened(LiveActivity.class).getStringExtra("cid"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, opened(HistoryCollectActivity.class).getIntExtra("index", -1));
        // The common-functions tiles open, left to right, settings, about, contact and network
        // diagnosis, one RIGHT apart.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        opened(SettingActivity.class);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        opened(AboutActivity.class);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        opened(FollowUsActivity.class);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        opened(NetworkActivity.class);
    }

    /**
     * Adds entries with cids 5001 up to 5000 + count, titled "Film " plus the cid; the last added
     * shows first in the history row.
     */
    private static void addHistory(int count) {
        for (int i = 1; i <= count; i++) {
            String cid = String.valueOf(5000 + i);
            assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToHistoryList(history(cid, "Film " + cid), cb)));
        }
    }

    /** Starts the page and lets it select its first row. */
    private VerticalGridView open() {
        activity = Screens.launch(SelfActivity.class, new Bundle());
        VerticalGridView rows = activity.findViewById(R.id.self_vgv);
        settle(rows);
        return rows;
    }

    /** Waits for all seven rows; the page selects its first row 200 ms later. */
    private static void settle(VerticalGridView rows) {
        // Seven adapter items are the account row plus a title and a content row for each of the
        // three sections. Idling the main looper 200 ms runs the page's delayed selection of its
        // first row.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void press(int... keys) {
        for (int key : keys) {
            Screens.press(activity, key);
        }
    }

    /** The intent of the screen the page asked for last, checked to be of the given class. */
    private static Intent opened(Class<?> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
        // next screen started, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts shown by the row at an adapter position. */
    private static List<String> row(VerticalGridView rows, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so the caller
        // must scroll the row into view first.
        return texts(rows.findViewHolderForAdapterPosition(position).itemView);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown needs the view and all its ancestors visible, so hidden labels drop out;
        // TextView subclasses such as buttons count as texts, and the depth-first walk keeps child
        // order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
