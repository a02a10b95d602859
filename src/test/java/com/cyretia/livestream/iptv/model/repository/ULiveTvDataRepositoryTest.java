/*
 * Calls ULiveTvDataRepository through DataCallback and polls the main looper until a Result
 * records onSuccess or onFail. The tests check launch data and the exact order of server paths
 * requested. They also check that server refusals and HTTP errors reach onFail and that an empty
 * success reaches onSuccess with null data. Watch-history reads and writes go through the same
 * callbacks.
 */
package com.cyretia.livestream.iptv.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.AdConfig;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.bean.NewLiveChannel;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

import apiserver.ApiServer;

/**
 * The repository calls LaunchActivity makes, through the app's own network stack against the API
 * server stand-in, and the local watch history.
 */
@RunWith(RobolectricTestRunner.class)
public class ULiveTvDataRepositoryTest {

    /**
     * The repository is a singleton, so any state it holds is shared across tests.
     */
    private final ULiveTvDataRepository repository = ULiveTvDataRepository.getInstance();

    @Before
    public void pointAtStandIn() {
        // Runs before each test; clearing ApiServer's log lets the first test assert the complete,
        // ordered list of requested paths.
        Screens.pointAtStandIn();
        ApiServer.reset();
    }

    @Test
    public void launchDataComesFromTheServer() {
        Result<List<NewLiveChannel>> channels = await(repository::newChannels);
        List<NewLiveChannel> groups = channels.data;
        assertEquals("News", groups.get(0).getName());
        NewLiveChannel.ChannelInfo first = groups.get(0).getChannels().get(0);
        assertEquals("City News", first.getName());
        assertEquals(1, first.getIsTimeShift());

        Result<HomeTabData> tabs = await(repository::tabList);
        assertEquals("p_home", tabs.data.getInitSelectItem().getPageId());

        Result<AdConfig> ads = await(repository::getAd);
        AdConfig.Advertise ad = ads.data.getAd().get(0);
        assertEquals(1, ad.getPosition());
        assertTrue(ad.getImg().endsWith("/img/splash-ad.png"));

        // The app config went through the "cdn" domain rewrite to the same server.
        assertEquals(List.of("/v2/api/zhibo/channels", "/app/config/appconfig.json", "/v2/api/home/tabs", "/v2/api/ad/get"),
                ApiServer.requests());
    }

    @Test
    public void errorsReachOnFailAndEmptyRepliesReachOnSuccess() {
        // A refusal carried in the server's reply reaches onFail with the server's code 4001 and
        // its message.
        Result<Object> refused = await(c -> repository.activate("ABCDEFGHIJKLM", c));
        assertEquals(4001, refused.code);
        assertEquals("invalid activation code", refused.msg);

        // An HTTP 404 for an unknown path arrives as errCode 404 in onFail.
        Result<String> missing = await(c -> repository.getPrivateUrl(ApiServer.start() + "/nowhere", c));
        assertEquals(404, missing.code);

        // A reply with no data still counts as success: onSuccess runs with null.
        Result<Object> sent = await(c -> repository.getCodeByEmail("viewer@example.com", c));
        assertTrue(sent.success);
        assertNull(sent.data);
    }

    @Test
    public void watchHistoryIsKeptLocally() {
        Result<List<WatchHistory>> empty = await(c -> repository.getHistoryList(true, c));
        assertTrue(empty.data.isEmpty());

        WatchHistory history = new WatchHistory();
        history.setCid("5001");
        history.setTitle("The Long Voyage");
        history.setRecordTime(System.currentTimeMillis());
        // Adding one entry to the list, which started empty, should give a list of exactly one.
        Result<Boolean> added = await(c -> repository.addToHistoryList(history, c));
        assertTrue(added.data);

        Result<List<WatchHistory>> list = await(c -> repository.getHistoryList(true, c));
        assertEquals(1, list.data.size());
        assertEquals("The Long Voyage", list.data.get(0).getTitle());
    }

    /**
     * Records whichever callback ran. done is volatile and written last, so once await sees it
     * true, the data, code and msg written before it are also visible.
     */
    private static class Result<T> implements DataCallback<T> {
        volatile boolean done;
        boolean success;
        T data;
        int code;
        String msg;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            success = true;
            done = true;
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            code = errCode;
            msg = errMsg;
            done = true;
        }
    }

    /** Makes the call and runs the main looper until its callback has run. */
    private static <T> Result<T> await(Consumer<DataCallback<T>> call) {
        // The call may answer on a background thread or post to the main looper; the loop below
        // covers both.
        Result<T> result = new Result<>();
        call.accept(result);
        long end = System.currentTimeMillis() + 10_000;
        while (!result.done) {
            assertTrue("no callback within 10 s", System.currentTimeMillis() < end);
            // Runs callbacks posted to the main thread; the 10 ms sleep gives network threads time
            // between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
