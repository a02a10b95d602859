/*
 * Drives HomeActivity under Robolectric with remote-control key presses and checks what it shows
 * and starts. The checks cover the tab row and each tab's rows of cards from ApiServer, the
 * activities that cards and header buttons open, and the ads and update offer taken in at launch.
 * They also cover BACK leading to the exit dialog, and a page request that keeps failing. setUp
 * clears the stored ad URLs and marks the agreement and guide tip as done before each test, and
 * tearDown closes every screen Screens opened. Requests are checked through ApiServer.requests(),
 * which asked() counts by exact path.
 */
package com.cyretia.livestream.iptv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.activity.HistoryCollectActivity;
import com.cyretia.livestream.iptv.activity.LiveActivity;
import com.cyretia.livestream.iptv.activity.SearchActivity;
import com.cyretia.livestream.iptv.activity.SelfActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.live.channels.LivePresenter;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.util.ImgDownloads;
import com.google.gson.Gson;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Leaving touch mode makes focus move by key events, as on a TV remote, which every press
        // in these tests relies on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // No stored ads, and the terms were agreed to before.
        LiveApp.getInstance().setAdSplash("");
        LiveApp.getInstance().setAdExit("");
        LiveApp.getInstance().setIsAgree(true);
        LiveApp.getInstance().setGuideTipShown(true);
    }

    @After
    public void tearDown() {
        // Without this a test's activities and dialogs would still be open when the next test
        // begins.
        Screens.closeAll();
    }

    @Test
    public void startedByIntentShowsTheServersTabs() {
        HomeActivity home = Screens.start(HomeActivity.class, new Bundle());
        ViewGroup tabs = home.findViewById(R.id.hgv_home_tab);
        // The tabs are built after the tab data arrives, so the test polls until all three are
        // laid out before reading them.
        Screens.waitFor(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        // Each tab is a ViewGroup, and its TextView children give the names in tab order, so the
        // assertion checks both the names and their order.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    names.add(((TextView) tab.getChildAt(j)).getText().toString());
                }
            }
        }
        assertEquals(List.of("Featured", "Home", "Movies"), names);
    }

    @Test
    public void selectedTabsPageShowsRowsByCardTypeAndTabsSwitchPages() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.vp_content);
        // The selected tab is the second of the three, index 1, which the list of names shows is
        // "Home".
        assertEquals(1, pager.getCurrentItem());
        // The page fetched before the pages were built is shown as it is, not fetched and added again.
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/sys/upgrade"));
        assertEquals(1, asked("/v2/api/home/pages/p_home"));
        // Each row is chosen by card type: for example "Watch Live" has four cards drawn by
        // FourItemPresenter.
        assertEquals(List.of("Top Picks: TwoItemPresenter x2", "Watch Live: FourItemPresenter x4",
                "On Demand: SixVodItemPresenter x3", "Channels: FourLiveItemPresenter x4"), rows(page(home, 1)));

        // From the focused card, UP hands the focus to the tab row.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(home.findViewById(R.id.hgv_home_tab).hasFocus());
        // Moving along the tab row with the focus on it also switches the pager.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, pager.getCurrentItem());
        // The page for another tab fills in asynchronously, so its rows are polled for.
        Screens.waitFor(() -> rows(page(home, 2)).equals(List.of("Film Library: SixVodItemPresenter x3")));
        Screens.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        // Two LEFT presses go from tab 2 to tab 0.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, pager.getCurrentItem());
        Screens.waitFor(() -> rows(page(home, 0)).equals(List.of("Editor's Picks: TwoItemPresenter x2",
                "More Channels: FourLiveItemPresenter x4")));
    }

    @Test
    public void cardsOpenTheDetailPageOrPlayTheirChannel() {
        HomeActivity home = startHome();
        // startHome leaves the focus on the first card, a VOD card, so CENTER opens its detail
        // page with its id as the "cid" extra.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent vod = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodVideoInfoActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("5001", vod.getStringExtra("cid"));

        // DOWN goes to the "Watch Live" row and RIGHT to its second card, whose channel, 102,
        // LiveActivity plays.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.next(LiveActivity.class);
        Screens.waitFor(() -> LivePresenter.getInstance().getCurPlayChannel() != null
                && "102".equals(LivePresenter.getInstance().getCurPlayChannel().getChannelId()));
    }

    @Test
    public void headerOpensSearchHistoryAndMyPages() {
        HomeActivity home = startHome();
        Screens.press(home, KeyEvent.KEYCODE_DPAD_UP);
        // The first UP reaches the tab row and the second reaches the header buttons, starting at
        // search.
        Screens.press(home, KeyEvent.KEYCODE_DPAD_UP);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        // started() takes the intent off Robolectric's queue, so each check reads only the
        // activity that the preceding press started.
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent history = started();
        assertEquals(HistoryCollectActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(0, history.getIntExtra("index", -1));
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent self = started();
        assertEquals(SelfActivity.class.getName(), self.getComponent().getClassName());
        // The default passed is true, so the assertion holds only if the intent carries false.
        assertFalse(self.getBooleanExtra("hasUpdate", true));
    }

    @Test
    public void startKeepsTheAdsOffersTheUpdateAndBackOffersExit() {
        Screens.serve();
        // ApiServer.start returns the server's base URL, so the ad images and the update offer are
        // served by the same server the app queries.
        String base = ApiServer.start();
        ApiServer.addAd(1, base + "/img/splash-ad.png", "");
        ApiServer.addAd(2, base + "/img/exit-ad.png", "");
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster");
        HomeActivity home = Screens.launch(HomeActivity.class, new Bundle());
        // Polls until ImgDownloads holds the splash background file, the sign that the splash ad
        // image was downloaded.
        Screens.waitFor(() -> ImgDownloads.getInstance().getImage(home, ImgDownloads.FILE_PATH, ImgDownloads.IMAGE_SPLASH_BG) != null);
        // The ad URLs are stored in LiveApp in place of the empty ones setUp wrote.
        assertEquals(base + "/img/splash-ad.png", LiveApp.getInstance().getAdSplash());
        assertEquals(base + "/img/exit-ad.png", LiveApp.getInstance().getAdExit());

        Screens.waitFor(() -> Screens.topDialog() != null);
        // The update dialog's text carries the offered version, 2.0.0.
        assertEquals("立即体验电视家海外版 v2.0.0", ((TextView) Screens.topDialog().findViewById(R.id.tv_version_tip)).getText().toString());
        // BACK closes the dialog, then takes the focus from the page to the tab row, then offers exit.
        Screens.press(home, KeyEvent.KEYCODE_BACK);
        Screens.press(home, KeyEvent.KEYCODE_BACK);
        assertTrue(home.findViewById(R.id.hgv_home_tab).hasFocus());
        Screens.press(home, KeyEvent.KEYCODE_BACK);
        // The exit dialog shows both its confirm button and the exit ad area.
        assertTrue(Screens.topDialog().findViewById(R.id.exit_ok).isShown());
        assertTrue(Screens.topDialog().findViewById(R.id.fl_ad).isShown());
    }

    /** A page whose endpoint fails is asked again after a delay, a few times, then shows its empty view. */
    @Test
    public void failingPageIsAskedAgainAFewTimesThenLeftEmpty() {
        Screens.serve();
        // The tab data is set before launch with a single tab, so the activity builds one page,
        // whose page id is p_gone.
        HomeDataManager.getInstance().setHomeTabData(new Gson().fromJson(
                "{selected:'t_gone',tabs:[{tabId:'t_gone',name:'Gone',pageId:'p_gone'}]}", HomeTabData.class));
        HomeActivity home = Screens.launch(HomeActivity.class, new Bundle());
        View empty = page(home, 0).getView().findViewById(R.id.fl_empty);
        // Four requests for the page in all: the first and the repeats.
        Screens.waitFor(() -> asked("/v2/api/home/pages/p_gone") == 4);
        // Waiting a further 2.5 s and counting again shows the requests have stopped at four.
        long settled = System.currentTimeMillis() + 2500;
        Screens.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(4, asked("/v2/api/home/pages/p_gone"));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Starts the home screen by intent and waits until its first card has the focus. */
    private static HomeActivity startHome() {
        HomeActivity home = Screens.start(HomeActivity.class, new Bundle());
        // The content pager taking the focus marks the point where the first page's first card is
        // focused.
        Screens.waitFor(() -> home.findViewById(R.id.vp_content).hasFocus());
        return home;
    }

    private static HomeFragment page(HomeActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.vp_content);
        // The pager's adapter is the activity's HomePageAdapter, whose getItem gives the
        // HomeFragment at that position.
        return ((HomeActivity.HomePageAdapter) pager.getAdapter()).getItem(position);
    }

    /** Each row as "header: card presenter xN". */
    private static List<String> rows(HomeFragment page) {
        ObjectAdapter adapter = page.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            ListRow row = (ListRow) adapter.get(i);
            ObjectAdapter cards = row.getAdapter();
            // The presenter named is the one the row's adapter picks for its first card, and the
            // count is the row's size, as in "Top Picks: TwoItemPresenter x2".
            rows.add(row.getHeaderItem().getName() + ": " + cards.getPresenter(cards.get(0)).getClass().getSimpleName()
                    + " x" + cards.size());
        }
        return rows;
    }

    private static long asked(String path) {
        // Matching is by whole string, so a request logged with a query string is not counted
        // under its bare path.
        return ApiServer.requests().stream().filter(path::equals).count();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
