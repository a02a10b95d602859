/*
 * Exercises MainActivity's search page against the local ApiServer, reached with D-pad keys from
 * the focused home page. Each search types a word into the field and fires the IME search action.
 * The result grid or history list is then polled until children appear, and the first text of each
 * child is read. The server's recorded request paths show what was searched. The application's
 * next started activity shows where a chosen result leads: the player for the news match, or the
 * VOD detail page for the harbor match, which is also added to the local watch history.
 */
package com.cyretia.livestream.iptv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Both fields are reassigned by each openSearchPage call, so after a reopen they refer to the
     * new activity and its search field.
     */
    private MainActivity activity;
    private EditText field;

    @Before
    public void setUp() {
        // Out of touch mode, key presses move focus, which the D-pad walk and the focus waits
        // below rely on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
        openSearchPage();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void imeSearchShowsMatchesAndOpensPlayer() {
        search("news");
        VerticalGridView grid = activity.findViewById(R.id.search_list);
        Screens.waitFor(() -> grid.getChildCount() > 0);
        // Exactly one search request, with the typed word as its query parameter.
        assertEquals(List.of("/v2/api/home/search?word=news"), searches());
        assertEquals(List.of("City News"), texts(grid));

        // DPAD_CENTER acts on the focused view, so the grid must hold focus first.
        Screens.waitFor(grid::hasFocus);
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("101", play.getStringExtra("KEY_VIDEO_ID"));
        // The default of -1 makes a missing extra fail distinctly from type 0.
        assertEquals(0, play.getIntExtra("KEY_VIDEO_TYPE", -1));
    }

    @Test
    public void lastFiveDistinctSearchesAreKeptOfferedAndSearchedAgain() {
        // Seven searches with one repeat give six distinct words, of which five are kept. Below,
        // the newest is shown first, the repeated c keeps its earlier place, and a, the oldest, is
        // dropped.
        for (String word : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            search(word);
        }
        // Reopening launches a new activity, so the history list shown is read back from what the
        // earlier page stored.
        openSearchPage();
        ViewGroup history = activity.findViewById(R.id.search_history_list);
        Screens.waitFor(() -> history.getChildCount() == 5);
        assertEquals(List.of("f", "e", "d", "c", "b"), texts(history));

        // Clears the recorded requests so the search sent by the click is the only one seen below.
        ApiServer.reset();
        // Child 2 of f, e, d, c, b is d, and clicking it copies the word into the field and
        // searches it again.
        history.getChildAt(2).performClick();
        assertEquals("d", field.getText().toString());
        Screens.waitFor(() -> !searches().isEmpty());
        assertEquals(List.of("/v2/api/home/search?word=d"), searches());
    }

    @Test
    public void vodResultOpensDetailAndIsAddedToWatchHistory() {
        search("zzz");
        // A word with no matches must bring up the no-data view before a matching search is made
        // on the same page.
        Screens.waitFor(() -> activity.findViewById(R.id.linear_no_data).getVisibility() == View.VISIBLE);

        search("harbor");
        VerticalGridView grid = activity.findViewById(R.id.search_list);
        Screens.waitFor(() -> grid.getChildCount() > 0);
        // performClick triggers the item directly, without moving focus to it as the first test
        // does.
        grid.getChildAt(0).performClick();
        Intent vod = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodVideoInfoActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("5002", vod.getStringExtra("cid"));
        // Polled rather than read once, since the history entry may be written after the click
        // returns.
        Screens.waitFor(() -> !watchHistory().isEmpty());
        WatchHistory entry = watchHistory().get(0);
        assertEquals("5002", entry.getCid());
        assertEquals("Silent Harbor", entry.getTitle());
        assertEquals(2, entry.getType());
    }

    /** Starts MainActivity as the host does and walks its left menu to the search page. */
    private void openSearchPage() {
        // The home page is ready once page_template exists and holds focus. From there, the four
        // keys reach the search page, where the field must hold focus.
        activity = Screens.launch(MainActivity.class, new Bundle());
        Screens.waitFor(() -> activity.findViewById(R.id.page_template) != null
                && activity.findViewById(R.id.page_template).hasFocus());
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_DPAD_RIGHT}) {
            Screens.press(activity, key);
        }
        field = activity.findViewById(R.id.edt_search);
        assertTrue(field.hasFocus());
    }

    /** Types a word and presses the IME's search key. */
    private void search(String word) {
        field.setText(word);
        // Delivers the search action as the keyboard's search key would, without sending key
        // events.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> texts(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(firstText(list.getChildAt(i)));
        }
        return out;
    }

    private static String firstText(View view) {
        // Depth-first: returns the first non-empty TextView text under the view, or null if there
        // is none; empty TextViews are skipped so a blank label does not hide the text after it.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** The local watch history as the app reads it. */
    private static List<WatchHistory> watchHistory() {
        return Screens.await(cb -> ULiveTvDataRepository.getInstance().getHistoryList(true, cb));
    }

    private static List<String> searches() {
        // Keeps only search requests, in the order the server recorded them, so other page loads
        // do not affect the assertions.
        return ApiServer.requests().stream().filter(r -> r.startsWith("/v2/api/home/search")).collect(Collectors.toList());
    }
}
