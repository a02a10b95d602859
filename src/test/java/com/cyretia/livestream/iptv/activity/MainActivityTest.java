/*
 * Exercises the TV home screen with D-pad key presses under Robolectric, against the local API
 * server. It covers the left menu, the live tab row with its card layouts, what clicking a card
 * starts, page data given ahead through HomeDataManager, rebuilding the live tab's view, and
 * replies that arrive after the screen is destroyed. Most tests call start(), which launches
 * MainActivity and waits until the page template holds focus. The helpers then find fragments by
 * tag and walk the view tree for shown views with a given id. setUp turns touch mode off so key
 * presses move the focus, and clears the token so no user is logged in.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.fragment.LiveFragment;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.fragment.page.PageTemplateFragment;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the fragment tags of the menu's pages in menu order. The menu test opens the first
     * five. shownPage checks all six, so it catches any page left visible.
     */
    private static final String[] PAGES = {"SearchFragment", "LiveFragment", "WatchFragment", "HistoryFragment",
            "SetNewFragment", "UserInfoFragment"};

    private MainActivity main;

    @Before
    public void setUp() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
        // No user.
        LiveApp.getInstance().setToken("");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void leftMenuOpensSwitchesPagesAndCloses() {
        start();
        View menu = main.findViewById(R.id.left_menu);
        Screens.press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        // The menu opens and closes by changing its layout width. A width equal to the scaled 400
        // marks it open, and later the scaled 80 marks it closed.
        Screens.waitFor(() -> menu.getLayoutParams().width == ScaleCalculator.getInstance().scaleWidth(400));
        // UP puts the focus on the top menu entry, so the loop's first CENTER opens PAGES[0].
        Screens.press(main, KeyEvent.KEYCODE_DPAD_UP);
        List<String> shown = new ArrayList<>();
        // In the first pass the loop presses CENTER only. The next four passes press DOWN then
        // CENTER. That opens SearchFragment through SetNewFragment in order, and UserInfoFragment
        // is never reached.
        for (int page = 0; page < 5; page++) {
            if (page > 0) {
                Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            Screens.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
            shown.add(shownPage());
        }
        assertEquals(List.of(PAGES).subList(0, 5), shown);
        assertTrue(main.findViewById(R.id.layer_menu_setting).hasFocus());

        Screens.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        Screens.waitFor(() -> menu.getLayoutParams().width == ScaleCalculator.getInstance().scaleWidth(80));
        // RIGHT closes the menu and gives the focus to the view of the page that was opened last.
        assertTrue(page("SetNewFragment").getView().hasFocus());
    }

    @Test
    public void liveTabsShowEachPagesCardsByTypeAndSwitchPages() {
        start();
        ViewGroup tabs = main.findViewById(R.id.tab_list);
        // texts keeps only shown, non-empty names, so this also proves that no further tab is
        // visible.
        assertEquals(List.of("Featured", "Home", "Movies"), texts(tabs, R.id.tab_item_name));
        View first = templatePage(0).getView();
        assertEquals("The Long Voyage", ((TextView) first.findViewById(R.id.top_title)).getText().toString());

        // Walking down the first page: each row of cards, and the tab row hides below the second row.
        Set<String> rows = new LinkedHashSet<>();
        // cardRows is read after each of the five DOWN presses and gathered in a LinkedHashSet.
        // Rows seen again count once and keep their first-seen order, even after scrolling hides
        // rows laid out earlier.
        for (int i = 0; i < 5; i++) {
            Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
            rows.addAll(cardRows(first));
        }
        assertEquals(List.of("horizontal: The Long Voyage, Silent Harbor, Golden Age", "vertical: Silent Harbor, Golden Age",
                "tv: City News, World Report, Sports One, Drama Plus", "horizontal: Golden Age, Sports One",
                "horizontal: Finance Today, Football Live, Movie Classics, Kids Cartoon"), new ArrayList<>(rows));
        assertEquals(View.GONE, tabs.getVisibility());

        // Presses UP at most six times. If the tab row never takes the focus, the test fails at
        // the next assertion instead of looping forever.
        for (int i = 0; i < 6 && !tabs.hasFocus(); i++) {
            Screens.press(main, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertTrue(tabs.hasFocus());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        Screens.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        // RIGHT on the tab row selects the next tab, and the pager follows to item 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.sub_viewpager)).getCurrentItem());
        View second = templatePage(1).getView();
        Screens.waitFor(() -> texts(second, R.id.tv_main_title).contains("Top Picks"));
        // The page built ahead loads without taking the focus from the tab row.
        View third = templatePage(2).getView();
        Screens.waitFor(() -> texts(third, R.id.tv_main_title).contains("All Films"));
        // Runs 300 ms of the main looper's delayed tasks, so a focus request that the third page
        // posts late has already run before the focus is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(tabs.hasFocus());
        // UP from the top card row of a page without carousel reaches the tab row.
        Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // hasFocus is also true when a descendant holds the focus, so this means the focus is
        // somewhere inside the second page.
        assertTrue(second.hasFocus());
        Screens.press(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(tabs.hasFocus());
    }

    @Test
    public void cardsOpenTheDetailPageOrThePlayer() {
        start();
        // From the first page's focused card, CENTER starts the detail screen for collection 5001
        // (The Long Voyage).
        Screens.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent vod = started();
        assertEquals(VodVideoInfoActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("5001", vod.getStringExtra("cid"));

        // Three DOWN presses reach the row whose first card is channel 101. The player gets that
        // id with type 0 (live) and VIP 0.
        for (int i = 0; i < 3; i++) {
            Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Screens.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = started();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("KEY_VIDEO_ID"));
        assertEquals(0, play.getIntExtra("KEY_VIDEO_TYPE", -1));
        assertEquals(0, play.getIntExtra("KEY_VIP", -1));
    }

    /** A VIP card without a token asks for login; the request code once was out of a fragment's 16 bits and threw. */
    @Test
    public void vipCardWithoutTokenAsksForLogin() {
        start();
        // Three DOWN then three RIGHT presses reach the fourth card of the TV row, Drama Plus,
        // which the server data marks VIP. The next assertion confirms the card by its name before
        // the click.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
            Screens.press(main, key);
        }
        assertEquals(List.of("Drama Plus"), texts(main.getWindow().getDecorView().findFocus(), R.id.tv_name));
        Screens.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Because setUp cleared the token, the click starts LoginActivity instead of the player.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The page fetched ahead is that of the server's selected tab: the first tab fetches its own. */
    @Test
    public void pageFetchedAheadFillsOnlyTheSelectedTab() {
        // Fetches the tab list and the page of the server's selected tab straight from the
        // repository, then hands both to HomeDataManager as data fetched ahead of the screen.
        HomeTabData tabData = Screens.await(ULiveTvDataRepository.getInstance()::tabList);
        HomeDataManager.getInstance().setHomeTabData(tabData);
        HomeDataManager.getInstance().setTabDetailData(Screens.await(
                cb -> ULiveTvDataRepository.getInstance().pageData(tabData.getInitSelectItem().getPageId(), cb)));
        // Clearing the log after seeding means the assertions below see only the requests the
        // screen makes itself.
        ApiServer.reset();
        start();

        // The first tab's page p_main is fetched by the screen. The selected tab's page p_home is
        // not asked for again, because the seeded data already holds it.
        assertTrue(ApiServer.requests().contains("/v2/api/home/pages/p_main"));
        assertFalse(ApiServer.requests().contains("/v2/api/home/pages/p_home"));
        assertEquals("Hot Series", texts(templatePage(0).getView(), R.id.tv_main_title).get(0));
        assertEquals("Top Picks", texts(templatePage(1).getView(), R.id.tv_main_title).get(0));
    }

    /** The live tab's view made again (as when it comes back from being detached) keeps one page a tab. */
    @Test
    public void liveTabsMadeAgainKeepOnePageATab() {
        start();
        Fragment live = page("LiveFragment");
        // commitNow detaches and reattaches at once, so the fragment's view is destroyed and built
        // again before the pager is read.
        main.getSupportFragmentManager().beginTransaction().detach(live).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(live).commitNow();
        ViewPager pager = main.findViewById(R.id.sub_viewpager);
        // The adapter is set only after the rebuilt view loads its tabs, so the test waits for it.
        // The count must still be three, one page per tab.
        Screens.waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
    }

    /** The tabs that the server answers after the user has left the screen are dropped. */
    @Test
    public void tabsAnsweredAfterTheScreenIsGoneAreDropped() {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava sends errors it cannot deliver, such as one raised after a subscriber was
        // disposed, to this global handler. Collecting them turns a late reply that fails into a
        // failed assertion. reset below restores the default handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // The server holds its replies until the screen is gone.
        synchronized (ApiServer.class) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // handle logs a request before it takes the monitor, so the tabs request can show up here.
        // The wait that follows gives its reply 500 ms to arrive and be handled.
        Screens.waitFor(() -> ApiServer.requests().contains("/v2/api/home/tabs"));
        long until = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > until);
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
    }

    /** Starts the screen by intent and waits for the home page to take the focus. */
    private void start() {
        main = Screens.launch(MainActivity.class, new Bundle());
        // findViewById is checked for null first, because the page template is added only after
        // the activity starts.
        Screens.waitFor(() -> main.findViewById(R.id.page_template) != null && main.findViewById(R.id.page_template).hasFocus());
    }

    private Fragment page(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the tag of the single page that is not hidden, or null if every page is hidden.
     * assertEquals(null, shown) fails as soon as a second visible page turns up.
     */
    private String shownPage() {
        String shown = null;
        for (String tag : PAGES) {
            if (!page(tag).isHidden()) {
                assertEquals(null, shown);
                shown = tag;
            }
        }
        return shown;
    }

    /**
     * Picks the page by its "position" argument, because the child fragment list follows the order
     * in which fragments were added. get() throws if no page exists yet for that position.
     */
    private PageTemplateFragment templatePage(int position) {
        return (PageTemplateFragment) ((LiveFragment) page("LiveFragment")).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("position") == position).findFirst().get();
    }

    /** Each laid-out row of cards as "kind: names", the kind told by the TV tag or the card's shape. */
    private static List<String> cardRows(View page) {
        List<String> rows = new ArrayList<>();
        for (View grid : views(page, R.id.uhg_normal)) {
            ViewGroup cards = (ViewGroup) grid;
            View card = cards.getChildAt(0);
            // The row's first card decides its kind. A card with a tv_tag view is "tv". Otherwise
            // a card taller than wide is "vertical", and any other card is "horizontal".
            String kind = card.findViewById(R.id.tv_tag) != null ? "tv" : card.getHeight() > card.getWidth() ? "vertical" : "horizontal";
            rows.add(kind + ": " + String.join(", ", texts(cards, R.id.tv_name)));
        }
        return rows;
    }

    /** The texts of the shown, non-empty text views with this id. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View view : views(root, id)) {
            if (((TextView) view).length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The shown views with this id under root, in layout order. */
    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        // A shown match is returned without searching its children. isShown is false if the view
        // or any ancestor is not visible, and a hidden match that is a ViewGroup still has its
        // children searched.
        if (root.getId() == id && root.isShown()) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private static Intent started() {
        // getNextStartedActivity takes the intent off Robolectric's queue, or returns null when
        // none is left. Successive calls therefore read successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
