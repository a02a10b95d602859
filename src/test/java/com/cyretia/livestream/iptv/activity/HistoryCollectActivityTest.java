/*
 * Drives the history and favourites screen with remote keys, both for a guest whose records are
 * added through ULiveTvDataRepository and for a logged-in user whose records come back from the
 * API server. Each test seeds records and waits on the repository callback with Screens.await,
 * opens the screen on tab index 0 (history) or 1 (favourites), waits for the grid to fill, then
 * checks the cards, the requests made and which activity a DPAD_CENTER press starts. setUp takes
 * the instrumentation out of touch mode and calls Screens.serve before every test; tearDown closes
 * the screens.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryCollectActivityTest {

    @Before
    public void setUp() {
        // Out of touch mode, key presses move focus between the column entries, the tab header and
        // the grid cards as they would on a TV.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void guestHistoryCardOpensItsDetailPage() {
        // Screens.await hands back the callback's value, which must be true for the record to
        // count as added.
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToHistoryList(history("5002", "Silent Harbor"), cb)));
        // Index 0 opens the screen on the history tab.
        HistoryCollectActivity activity = open(0);
        ViewGroup grid = activity.findViewById(R.id.his_list);
        Screens.waitFor(() -> grid.getChildCount() == 1);

        assertEquals("Silent Harbor", text(grid.getChildAt(0), R.id.history_title));
        // Opened on history, the favourites tab is hidden from the start.
        assertFalse(activity.findViewById(R.id.watch_header).isShown());
        // RIGHT takes focus into the history grid, so CENTER must start VodVideoInfoActivity
        // carrying the card's cid.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("5002", Screens.next(VodVideoInfoActivity.class).getIntent().getStringExtra("cid"));
    }

    @Test
    public void userHistoryComesFromTheServer() {
        logIn();
        // Logged in, the record goes to the server and the screen has to fetch it back; the
        // callback's value is not checked here.
        Screens.await(cb -> ULiveTvDataRepository.getInstance().uploadPlayRecord(1, 500201, 600, cb));
        HistoryCollectActivity activity = open(0);
        ViewGroup grid = activity.findViewById(R.id.his_list);
        Screens.waitFor(() -> grid.getChildCount() == 1);

        // The screen must ask the server for label 1 records, up to 2000 of them on the first
        // page.
        assertTrue(ApiServer.requests().contains("/v2/api/user/downloadPlayRecord?label=1&pageSize=2000&pageNo=1"));
        assertEquals("Silent Harbor", text(grid.getChildAt(0), R.id.history_title));
        // The title and the progress line both come from the record the server sends back.
        assertEquals("观看至:11%", text(grid.getChildAt(0), R.id.history_percent));
    }

    @Test
    public void guestFavouriteOpensItsChannel() {
        // goType decides which page a card opens: below, the goType 1 card opens LiveActivity, and
        // in a later test the video 5001 opens VodVideoInfoActivity.
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect("5001", "The Long Voyage", 2), cb)));
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect("101", "City News", 1), cb)));
        HistoryCollectActivity activity = open(1);
        ViewGroup grid = activity.findViewById(R.id.watch_list);
        Screens.waitFor(() -> grid.getChildCount() == 2);

        // City News, added second, is listed first in the grid.
        assertEquals("City News", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals("The Long Voyage", text(grid.getChildAt(1), R.id.tv_name));
        assertFalse(activity.findViewById(R.id.his_list).isShown());
        // RIGHT reaches the tab header and DOWN the grid's first card, so CENTER opens City News
        // in LiveActivity.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("101", Screens.next(LiveActivity.class).getIntent().getStringExtra("cid"));
    }

    @Test
    public void userFavouritesComeFromTheServerByTab() {
        logIn();
        // Favourites are marked on the server, 0 for channel 101 and 1 for video 5001, so that the
        // tabs can later tell them apart.
        Screens.await(cb -> ULiveTvDataRepository.getInstance().signFavoriteRecord(0, 101, cb));
        Screens.await(cb -> ULiveTvDataRepository.getInstance().signFavoriteRecord(1, 5001, cb));
        HistoryCollectActivity activity = open(1);
        ViewGroup grid = activity.findViewById(R.id.watch_list);
        Screens.waitFor(() -> grid.getChildCount() == 2);
        // The first tab's list is fetched with label=2 and shows both favourites.
        assertTrue(ApiServer.requests().contains("/v2/api/user/getFavoriteRecord?label=2"));

        // Two RIGHT presses move to the header's second tab, whose list holds only the video.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("The Long Voyage", text(grid.getChildAt(0), R.id.tv_name));
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("5001", Screens.next(VodVideoInfoActivity.class).getIntent().getStringExtra("cid"));
    }

    /** Logged in without records, and offline: the empty layout shows, not a blank area. */
    @Test
    public void emptyOrOfflineHistoryShowsTheEmptyLayout() {
        logIn();
        HistoryCollectActivity activity = open(0);
        View empty = historyEmpty(activity);
        // Waiting for the request first makes the empty layout be checked after the server's
        // answer, not before any loading.
        Screens.waitFor(() -> ApiServer.requests().stream().anyMatch(r -> r.startsWith("/v2/api/user/downloadPlayRecord")));
        Screens.waitFor(empty::isShown);
        // Nothing to enter: RIGHT keeps the focus on the history entry.
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.ll_histroy).isFocused());

        // With no active network the screen must show the history empty layout and make no request
        // at all; the reset empties the request list so the last assertion can prove this.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ApiServer.reset();
        HistoryCollectActivity offline = open(0);
        assertTrue(historyEmpty(offline).isShown());
        assertFalse(offline.findViewById(R.id.his_list).isShown());
        assertTrue(ApiServer.requests().isEmpty());
    }

    /** Shown again, the favourites grid is reloaded with the list of the tab the header keeps. */
    @Test
    public void reloadedFavouritesKeepTheChosenTab() {
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect("5001", "The Long Voyage", 2), cb)));
        assertTrue(Screens.await(cb -> ULiveTvDataRepository.getInstance().addToCollectList(collect("101", "City News", 1), cb)));
        HistoryCollectActivity activity = open(1);
        ViewGroup grid = activity.findViewById(R.id.watch_list);
        Screens.waitFor(() -> grid.getChildCount() == 2);
        // Choose the video tab, go down into its grid, left to the column and to history and back.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
            Screens.press(activity, key);
        }
        // After the final DOWN, focus is back on the favourites entry of the column and the grid
        // is reloaded.
        assertTrue(activity.findViewById(R.id.ll_collect).isFocused());
        Screens.waitFor(() -> grid.getChildCount() == 1);

        assertEquals("The Long Voyage", text(grid.getChildAt(0), R.id.tv_name));
        // The header still has its second tab, index 1, selected, so the reloaded grid holds only
        // that tab's single card.
        assertEquals(1, ((HorizontalGridView) activity.findViewById(R.id.watch_header)).getSelectedPosition());
    }

    /**
     * Logs in through the repository and stores the returned token and name on LiveApp, which the
     * user-path tests rely on.
     */
    static void logIn() {
        LoginData login = Screens.await(cb -> ULiveTvDataRepository.getInstance().login(11, "tv123456", "viewer@example.com", cb));
        LiveApp.getInstance().setToken(login.getToken());
        LiveApp.getInstance().setUserName(login.getName());
    }

    /**
     * Builds a history record for the guest path, stamped with the current time.
     */
    static WatchHistory history(String cid, String title) {
        WatchHistory history = new WatchHistory();
        history.setCid(cid);
        history.setTitle(title);
        history.setRecordTime(System.currentTimeMillis());
        return history;
    }

    static CollectData collect(String cid, String name, int goType) {
        CollectData collect = new CollectData();
        collect.setCid(cid);
        collect.setName(name);
        collect.setGoType(goType);
        return collect;
    }

    /**
     * index is the tab shown first: 0 for history, 1 for favourites, as these tests use it.
     */
    private static HistoryCollectActivity open(int index) {
        Bundle extras = new Bundle();
        extras.putInt("index", index);
        return Screens.launch(HistoryCollectActivity.class, extras);
    }

    /** The empty layout of the history tab (the favourites tab has one of the same id). */
    private static View historyEmpty(HistoryCollectActivity activity) {
        // Searching from his_list's parent, not from the activity, keeps the favourites tab's
        // fl_empty from being found instead.
        return ((View) activity.findViewById(R.id.his_list).getParent()).findViewById(R.id.fl_empty);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
