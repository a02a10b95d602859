/*
 * The tests type on SearchActivity's on-screen keypad by focusing a key and pressing CENTER, then
 * check the result grid, the screen each result opens, the delete and clear keys, and the colour
 * spans of the hint and title. setUp turns touch mode off before starting, so requestFocus works
 * on the keys and grid items. texts flattens an item's visible text for comparison. searches keeps
 * only the search calls ApiServer recorded.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;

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
public class SearchActivityTest {
    /**
     * White at alpha 0x99, the grey the hint and title use.
     */
    private static final int GREY = Color.parseColor("#99FFFFFF");

    private SearchActivity activity;

    @Before
    public void setUp() {
        // Outside touch mode, views focusable only by key can take focus, which type and the grid
        // steps rely on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Screens.start(SearchActivity.class, new Bundle());
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void keypadSearchShowsMatchesAndOpensLive() {
        VerticalGridView hot = activity.findViewById(R.id.search_recommend_rv);
        // The hot list loads asynchronously and holds four items.
        Screens.waitFor(() -> hot.getChildCount() == 4);
        assertEquals("City News", texts(hot.getChildAt(1)));

        type("NEWS");
        VerticalGridView grid = activity.findViewById(R.id.search_channel_rv);
        Screens.waitFor(() -> grid.getChildCount() > 0);
        assertEquals("NEWS", text(R.id.search_keytv));
        // One entry shows that four key presses led to a single search for the whole word, not one
        // per letter.
        assertEquals(List.of("/v2/api/home/search?word=NEWS"), searches());
        assertEquals(1, grid.getChildCount());
        assertEquals("City News", texts(grid.getChildAt(0)));

        // The focused result plus CENTER opens the live screen on channel 101.
        grid.getChildAt(0).requestFocus();
        Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("cid"));
    }

    @Test
    public void vodResultOpensDetailAndNoMatchShowsTip() {
        type("ZZ");
        Screens.waitFor(() -> activity.findViewById(R.id.linear_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_channel_layout).getVisibility());

        // Two deletes clear "ZZ" before the next word is typed.
        activity.findViewById(R.id.ll_search_del).performClick();
        activity.findViewById(R.id.ll_search_del).performClick();
        type("HARB");
        VerticalGridView grid = activity.findViewById(R.id.search_channel_rv);
        Screens.waitFor(() -> grid.getChildCount() > 0);
        assertEquals("Silent Harbor", texts(grid.getChildAt(0)));
        // A VOD result opens VodVideoInfoActivity rather than the live screen.
        grid.getChildAt(0).performClick();
        Intent vod = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodVideoInfoActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("5002", vod.getStringExtra("cid"));
    }

    @Test
    public void deleteAndClearKeysAndEmptyFieldSendsNoSearch() {
        type("AB");
        // Delete removes only the last character, "AB" → "A"; clear then empties the field.
        activity.findViewById(R.id.ll_search_del).performClick();
        assertEquals("A", text(R.id.search_keytv));
        activity.findViewById(R.id.search_clear).performClick();
        assertEquals("", text(R.id.search_keytv));

        // 600 ms of real time gives a delayed search time to be sent; none reaches the server.
        long end = System.currentTimeMillis() + 600;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(List.of(), searches());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_tip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_recommend_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_channel_layout).getVisibility());
    }

    @Test
    public void greyPartsOfHintAndTitleKeepTheirColour() {
        Spanned hint = (Spanned) ((TextView) activity.findViewById(R.id.tv_search_tip)).getText();
        assertEquals(GREY, colourAt(hint, 0));
        // Characters 0 and 9 of the hint both carry the grey span.
        assertEquals(GREY, colourAt(hint, 9));

        type("AB");
        Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.search_channel_content)).getText();
        assertEquals(GREY, colourAt(title, 0));
        // Character 4 of the title is highlighted in blue, while the first and last characters
        // stay grey.
        assertEquals(Color.parseColor("#3395FF"), colourAt(title, 4));
        assertEquals(GREY, colourAt(title, title.length() - 1));
    }

    /** Types on the on-screen keypad: focus each key and press OK. */
    private void type(String word) {
        ViewGroup keys = activity.findViewById(R.id.search_num_root);
        for (char c : word.toCharArray()) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the letter, ignoring case, and the
            // first match is the key pressed.
            keys.findViewsWithText(found, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(found.get(0).requestFocus());
            Screens.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join(" ", out);
    }

    private static void collect(View view, List<String> out) {
        // Only visible, non-empty TextViews are collected, and a TextView's own children are not
        // searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> searches() {
        return ApiServer.requests().stream().filter(r -> r.startsWith("/v2/api/home/search")).collect(Collectors.toList());
    }

    private static int colourAt(Spanned text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        // Exactly one colour span must cover the character, so the colour read is not ambiguous.
        assertEquals(1, spans.length);
        return spans[0].getForegroundColor();
    }
}
