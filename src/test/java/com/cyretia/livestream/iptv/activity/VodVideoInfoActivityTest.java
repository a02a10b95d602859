/*
 * Robolectric tests of VodVideoInfoActivity, started with a collection id by launch, checking its
 * page, resume, small-window play, favourites, recommendations and full-screen play. Play records,
 * favourites and the stored quality are set through ULiveTvDataRepository before launch, and login
 * gives the app a token so the page uses the server's lists. waitPlaying marks playback by the
 * named stream file in ApiServer's log and the loading panels gone. position presses keys to enter
 * full screen and show the seek bar, so it changes the page as it reads. idle advances the main
 * looper clock, which moves the play position.
 */
package com.cyretia.livestream.iptv.activity;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.model.bean.CollectData;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.widget.FullScreenLoadingView;
import com.cyretia.livestream.iptv.widget.VodBottomControlView;
import com.tv.core.main.LiveApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import apiserver.ApiServer;

/**
 * The VOD detail page started with a collection id, as the home pages, search and history start
 * it, against the API server stand-in: the page, resume, small-window play, favourite,
 * recommendations and full-screen play.
 */
@RunWith(RobolectricTestRunner.class)
public class VodVideoInfoActivityTest {

    @Before
    public void setUp() {
        // With touch mode off, D-pad keys move focus; Screens.serve runs before each launch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Screens.serve();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void filmPageShowsItsTitleSubtitleDescriptionAndOneList() {
        VodVideoInfoActivity page = launch("5002");
        Screens.waitFor(() -> "Silent Harbor".equals(text(header(page), R.id.tv_vod_video_title)));
        RecyclerView episodes = header(page).findViewById(R.id.hgv_episode_list);
        // The film collection has one episode, so the list has one item and the fast list of
        // episode pages stays hidden.
        assertEquals(1, episodes.getAdapter().getItemCount());

        // The subtitle joins year, type and genre with a bar and double spaces.
        assertEquals("2019  |  电影  |  Drama", text(header(page), R.id.tv_vod_video_subtitle));
        assertEquals("A lighthouse keeper finds a letter.", text(header(page), R.id.tv_vod_video_desc));
        assertEquals("Silent Harbor", text(episodes.getChildAt(0), R.id.tv_episode_list_item));
        assertEquals(View.GONE, header(page).findViewById(R.id.hgv_episode_fast_list).getVisibility());
        // The collection request must be the first the page makes.
        assertEquals("/v2/api/dianbo/collection/5002", ApiServer.requests().get(0));
    }

    @Test
    public void serverRecordResumesItsEpisodeAtItsPositionWithTheTip() {
        login();
        // An older record of the first episode stays behind the latest one.
        Screens.await(c -> ULiveTvDataRepository.getInstance().uploadPlayRecord(1, 500101, 600, c));
        // The later record (episode 3 at 1200 s) is the one the page resumes.
        Screens.await(c -> ULiveTvDataRepository.getInstance().uploadPlayRecord(1, 500103, 1200, c));
        VodVideoInfoActivity page = launch("5001");
        // No quality is stored, so the page plays 720p.
        waitPlaying(page, "vod-500103-720p");

        assertEquals("3*", checkedEpisode(page));
        // The decoder loads the segment at the new position after the seek; then the tip shows.
        Screens.waitFor(() -> visibleText(fullScreenArea(page), "上次观看至") != null);
        // 1200 s shows in the tip as 00:20:00.
        assertEquals("上次观看至00:20:00", visibleText(fullScreenArea(page), "上次观看至"));
        // position presses keys, so it comes after the tip check.
        assertTrue(position(page).startsWith("00:20:0"));
    }

    @Test
    public void autoplayPlaysTheChosenEpisodeInTheStoredQuality() {
        // The stored 1080P quality makes the first episode play in 1080p.
        assertTrue(Screens.await(c -> ULiveTvDataRepository.getInstance().addPlayDefine("1080P", c)));
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500101-1080p");

        List<String> requests = ApiServer.requests();
        // The collection is read before the stream list of its first episode.
        assertTrue(requests.indexOf("/v2/api/dianbo/collection/5001") < requests.indexOf("/v2/api/dianbo/streams/500101"));
        // A visible fl_surface means the small window plays on the page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_surface).getVisibility());
        assertEquals("1*", checkedEpisode(page));
    }

    @Test
    public void guestFavouriteIsKeptInTheLocalCollectList() {
        VodVideoInfoActivity page = launch("5002");
        Screens.waitFor(() -> "收藏".equals(text(header(page), R.id.tv_header_collect)));
        // RIGHT moves from the small window to the favourite button; each CENTER then toggles it.
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "已收藏".equals(text(header(page), R.id.tv_header_collect)));
        // The local list (true) holds the collection with cid 5002 and go type 2.
        List<CollectData> collected = Screens.await(c -> ULiveTvDataRepository.getInstance().getCollectList(true, c));
        assertEquals("5002", collected.get(0).getCid());
        assertEquals(2, collected.get(0).getGoType());

        Screens.press(page, KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "收藏".equals(text(header(page), R.id.tv_header_collect)));
        // The cast fixes await's type argument, since the chained isEmpty gives no target type to
        // infer it from.
        assertTrue(Screens.await((Consumer<DataCallback<List<CollectData>>>) c -> ULiveTvDataRepository.getInstance().getCollectList(true, c)).isEmpty());
    }

    @Test
    public void favouriteWithATokenIsReadSignedAndCancelledOnTheServer() {
        login();
        // The server favourite signed before launch makes the page start in the favourited state.
        Screens.await(c -> ULiveTvDataRepository.getInstance().signFavoriteRecord(1, 5001, c));
        VodVideoInfoActivity page = launch("5001");
        Screens.waitFor(() -> "已收藏".equals(text(header(page), R.id.tv_header_collect)));
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "收藏".equals(text(header(page), R.id.tv_header_collect)));
        // Without a local list, cancelling and signing again go to the server with label 1 and the
        // collection id.
        assertTrue(ApiServer.requests().contains("/v2/api/user/cancelFavoriteRecord?label=1&id=5001"));

        Screens.press(page, KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> "已收藏".equals(text(header(page), R.id.tv_header_collect)));
        assertTrue(ApiServer.requests().contains("/v2/api/user/signFavoriteRecord?label=1&id=5001"));
    }

    @Test
    public void recommendationOpensTheOtherCollection() {
        VodVideoInfoActivity page = launch("5001");
        Screens.waitFor(() -> visibleText(header(page), "You may also like") != null);
        assertTrue(ApiServer.requests().contains("/v2/api/dianbo/recommend?id=5001"));
        // Three DOWNs move past the header to the recommendations, whose first card is focused.
        Screens.press(page, KEYCODE_DPAD_DOWN);
        Screens.press(page, KEYCODE_DPAD_DOWN);
        Screens.press(page, KEYCODE_DPAD_DOWN);
        assertEquals("Silent Harbor", visibleText(focus(page), "Silent Harbor"));
        // Below the episodes the small window stops.
        assertEquals(View.GONE, fullScreenArea(page).getVisibility());
        Screens.press(page, KEYCODE_DPAD_CENTER);

        // The other collection opens in a new page; the first page stays and still takes keys
        // below.
        VodVideoInfoActivity other = Screens.next(VodVideoInfoActivity.class);
        Screens.waitFor(() -> "Silent Harbor".equals(text(header(other), R.id.tv_vod_video_title)));

        // The last card is a channel: it opens the live screen on it.
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_CENTER);
        Intent live = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("cid"));
    }

    @Test
    public void fullScreenPausesOpensTheMenuSeeksAndBacksOut() {
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500101-720p");
        View bottom = fullScreenArea(page).findViewById(R.id.bottom_menu);
        ViewGroup menu = fullScreenArea(page).findViewById(R.id.bottom_menu_child);
        View paused = fullScreenArea(page).findViewById(R.id.player_state_center);

        // A minute of play before full screen, so the position starts near 00:01:00.
        idle(Duration.ofSeconds(60));
        // CENTER in the small window goes full screen, which fullScreen sees as fl_parent at
        // MATCH_PARENT width.
        Screens.press(page, KEYCODE_DPAD_CENTER);
        assertTrue(fullScreen(page));

        // OK pauses (the bar shows the held position a minute later) and plays on.
        Screens.press(page, KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, paused.getVisibility());
        idle(Duration.ofSeconds(60));
        Screens.press(page, KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, paused.getVisibility());
        // Paused for a minute, the position stays near 00:01:0x.
        assertTrue(position(page).startsWith("00:01:0"));

        // With the bar shown, RIGHT moves to it, then seeks 10 s on; BACK closes the bar.
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        // The player buffers at the new position, still playing, then goes on from there.
        View buffering = find(fullScreenArea(page), FullScreenLoadingView.class).findViewById(R.id.ll_buffer);
        Screens.waitFor(() -> buffering.getVisibility() == View.GONE);
        idle(Duration.ofSeconds(2));
        // One seek of ten seconds from about 60 s gives 00:01:1x after buffering and two seconds
        // of play.
        assertTrue(position(page).startsWith("00:01:1"));
        Screens.press(page, KEYCODE_BACK);
        // BACK hides only the bar; full screen stays.
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(fullScreen(page));

        // DOWN opens the menu of qualities and episodes; BACK closes it.
        Screens.press(page, KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu focuses the playing quality; the episode row reaches episode 10.
        assertEquals("720P", visibleText(focus(page), "720P"));
        assertEquals("1080P", visibleText(menu, "1080P"));
        assertEquals("10", visibleText(menu.findViewById(R.id.hgv_xuanji), "10"));
        Screens.press(page, KEYCODE_BACK);
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(fullScreen(page));

        // A quality chosen in the menu plays and is kept; BACK then leaves full screen.
        Screens.press(page, KEYCODE_DPAD_DOWN);
        // LEFT moves from 720P to 1080P; CENTER plays it and the repository keeps it as the stored
        // quality.
        Screens.press(page, KEYCODE_DPAD_LEFT);
        Screens.press(page, KEYCODE_DPAD_CENTER);
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/vod-500101-1080p.m3u8"));
        assertEquals("1080P", Screens.await((Consumer<DataCallback<String>>) c -> ULiveTvDataRepository.getInstance().getPlayDefine(c)));
        // With no bar or menu open, BACK leaves full screen and the controls hide, but the page
        // stays.
        Screens.press(page, KEYCODE_BACK);
        assertFalse(fullScreen(page));
        assertEquals(View.GONE, controls(page).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void endOfAnEpisodeUploadsItAndPlaysTheNext() {
        // A token is needed for the play record to go to the server.
        login();
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500101-720p");
        Screens.press(page, KEYCODE_DPAD_CENTER);

        // 2400 s of play reach the end of the first episode; the page uploads 2400 as its progress
        // and plays episode 2.
        idle(Duration.ofSeconds(2400));
        waitPlaying(page, "vod-500102-720p");
        assertTrue(ApiServer.requests().contains("/v2/api/user/uploadPlayRecord?label=1&id=500101&playProgress=2400"));
        assertEquals("The Long Voyage 02集", text(fullScreenArea(page), R.id.txt_video_title));
        assertEquals("2*", checkedEpisode(page));
    }

    // Rules and error paths

    @Test
    public void seeksInFullScreenAreNotStalls() {
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500101-720p");
        Screens.press(page, KEYCODE_DPAD_CENTER);
        // RIGHT shows the bar, RIGHT moves to it; each RIGHT then seeks 10 s on.
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        Screens.press(page, KEYCODE_DPAD_RIGHT);
        // Each seek buffers while the player loads the new position; six in a row keep the quality.
        View buffering = find(fullScreenArea(page), FullScreenLoadingView.class).findViewById(R.id.ll_buffer);
        // Six seeks of ten seconds each, each waiting for the buffering panel to clear; none may
        // switch the page to 1080p.
        for (int i = 0; i < 6; i++) {
            Screens.press(page, KEYCODE_DPAD_RIGHT);
            Screens.waitFor(() -> buffering.getVisibility() == View.GONE);
        }
        idle(Duration.ofSeconds(2));
        assertFalse(ApiServer.requests().contains("/stream/vod-500101-1080p.m3u8"));
        // Six ten-second seeks from near zero plus two seconds leave the position at 00:01:0x.
        assertTrue(position(page).startsWith("00:01:0"));
    }

    @Test
    public void guestPositionIsStoredOnLeavingAndResumedNextTime() {
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500101-720p");
        idle(Duration.ofSeconds(90));
        // BACK leaves the page after 90 s of play, which stores the position.
        Screens.press(page, KEYCODE_BACK);
        // The page stores it on a worker thread, then tells the history list.
        Screens.waitFor(() -> EventBus.getDefault().getStickyEvent(AddHistoryListEvent.class) != null);
        List<WatchHistory> history = Screens.await(c -> ULiveTvDataRepository.getInstance().getHistoryList(true, c));
        assertEquals(500101, history.get(0).getVid());
        // playTime is in milliseconds, so it is divided by 1000 and allowed two seconds either
        // way.
        assertEquals(90, history.get(0).getPlayTime() / 1000.0, 2);

        VodVideoInfoActivity again = launch("5001");
        waitPlaying(again, "vod-500101-720p");
        // Resumed at 90 s, the position reads 00:01:3x.
        assertTrue(position(again).startsWith("00:01:3"));
    }

    @Test
    public void finishedEpisodeInTheLocalHistoryMovesToTheNext() {
        // A local record of episode 500104 at 100 percent and 2400 s makes the page start the next
        // episode, 500105, from the beginning.
        WatchHistory watched = new WatchHistory();
        watched.setCid("5001");
        watched.setVid(500104);
        watched.setPercent(100);
        watched.setRecordTime(System.currentTimeMillis());
        watched.setPlayTime(2400 * 1000);
        assertTrue(Screens.await(c -> ULiveTvDataRepository.getInstance().addToHistoryList(watched, c)));
        VodVideoInfoActivity page = launch("5001");
        waitPlaying(page, "vod-500105-720p");
        assertEquals("5*", checkedEpisode(page));
        idle(Duration.ofSeconds(5));
        // Five seconds into the episode the position is still under ten seconds.
        assertTrue(position(page).startsWith("00:00:0"));
    }

    @Test
    public void deadStreamsMoveToTheNextQualityUntilTheThirdRound() {
        // Golden Age's streams are dead: the page tries the qualities in turn, then gives up.
        VodVideoInfoActivity page = launch("5003");
        View error = fullScreenArea(page).findViewById(R.id.ll_error);
        Screens.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The page starts at 720p and alternates with 1080p: 720, 1080, 720, 1080, 720, so five
        // tries before the error panel shows.
        assertEquals(3, Collections.frequency(ApiServer.requests(), "/stream/vod-500301-720p.m3u8"));
        assertEquals(2, Collections.frequency(ApiServer.requests(), "/stream/vod-500301-1080p.m3u8"));
    }

    private VodVideoInfoActivity launch(String cid) {
        Bundle extras = new Bundle();
        // Only the collection id is passed, as the other screens start the page.
        extras.putString(VodVideoInfoActivity.KEY_COMPILATIONS_ID, cid);
        VodVideoInfoActivity page = Screens.launch(VodVideoInfoActivity.class, extras);
        return page;
    }

    private static void login() {
        // Logs in with the test account and stores the token in LiveApp, so the page uses the
        // server's lists and records.
        LoginData login = Screens.await(c -> ULiveTvDataRepository.getInstance().login(11, "tv123456", "viewer@example.com", c));
        LiveApp.getInstance().setToken(login.getToken());
    }

    /** Waits until the page plays the stream file of that name and shows no loading or buffering panel. */
    private static void waitPlaying(VodVideoInfoActivity page, String stream) {
        // find looks only at the direct children of the full-screen area.
        View loading = find(fullScreenArea(page), FullScreenLoadingView.class);
        // && binds tighter than ||, so the loading view counts as clear when it is gone or when
        // both its full-loading and buffer panels are gone.
        Screens.waitFor(() -> ApiServer.requests().contains("/stream/" + stream + ".m3u8") && (loading.getVisibility() == View.GONE
                || loading.findViewById(R.id.ll_full_loading).getVisibility() == View.GONE
                && loading.findViewById(R.id.ll_buffer).getVisibility() == View.GONE));
    }

    /** The play position the seek bar shows: full screen, then RIGHT shows the bar. */
    private static String position(VodVideoInfoActivity page) {
        // CENTER is sent only outside full screen, and RIGHT only when the bar is hidden, since
        // RIGHT with the bar shown would seek.
        if (!fullScreen(page)) {
            Screens.press(page, KEYCODE_DPAD_CENTER);
        }
        if (fullScreenArea(page).findViewById(R.id.bottom_menu).getVisibility() != View.VISIBLE) {
            Screens.press(page, KEYCODE_DPAD_RIGHT);
        }
        return text(fullScreenArea(page), R.id.currentText);
    }

    private static boolean fullScreen(VodVideoInfoActivity page) {
        return page.findViewById(R.id.fl_parent).getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The focused view is cast to a group for visibleText; a focused plain view would throw
     * ClassCastException.
     */
    private static ViewGroup focus(VodVideoInfoActivity page) {
        return (ViewGroup) page.getWindow().getDecorView().findFocus();
    }

    /** The checked episode of the shown page of episodes, marked "*". */
    private static String checkedEpisode(VodVideoInfoActivity page) {
        // Only the laid-out children of the episode list are searched; exposeRhy marks the checked
        // one, and null means none is shown checked.
        RecyclerView episodes = header(page).findViewById(R.id.hgv_episode_list);
        for (int i = 0; i < episodes.getChildCount(); i++) {
            View child = episodes.getChildAt(i);
            if (child.findViewById(R.id.exposeRhy).getVisibility() == View.VISIBLE) {
                return text(child, R.id.tv_episode_list_item) + "*";
            }
        }
        return null;
    }

    private static ViewGroup header(VodVideoInfoActivity page) {
        return page.findViewById(R.id.vod_content);
    }

    private static ViewGroup fullScreenArea(VodVideoInfoActivity page) {
        return page.findViewById(R.id.fl_surface);
    }

    private static VodBottomControlView controls(VodVideoInfoActivity page) {
        return find(fullScreenArea(page), VodBottomControlView.class);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The first shown text in the tree that starts with the prefix, or null. */
    private static String visibleText(ViewGroup root, String prefix) {
        // Depth first, the first shown match wins; groups are searched even when hidden, but their
        // hidden texts fail isShown.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            String found = null;
            if (child instanceof TextView && child.isShown() && ((TextView) child).getText().toString().startsWith(prefix)) {
                found = ((TextView) child).getText().toString();
            } else if (child instanceof ViewGroup) {
                found = visibleText((ViewGroup) child, prefix);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        // Only direct children are checked; no match fails the test with the type's simple name.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle(Duration duration) {
        // idleFor moves the main looper's clock on and runs the tasks due, which moves playback
        // and the page's timers.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

}
