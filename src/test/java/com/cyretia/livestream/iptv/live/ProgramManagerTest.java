/*
 * Starts HelperAgent against ApiServer and asks ProgramManager for channel 201's guide on
 * 20240315. It then checks that this exact request reached the server and that the non-filler
 * programmes delivered match, in order, the server's own list for the same URL. A
 * CompletableFuture carries the callback's list to the test thread.
 */
package com.cyretia.livestream.iptv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.evvidor.newtv.liveplugin.HelperAgent;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramManagerTest {

    @Test
    public void programmeGuideOfChannelAndDateIsTheServers() throws Exception {
        String base = ApiServer.start();
        // Clears the request log, so the contains check below only sees requests made from here
        // on.
        ApiServer.reset();
        HelperAgent.startUp(RuntimeEnvironment.getApplication(), "com.cyretia.livestream.iptv.live.channels.LiveHost", base, false);
        CompletableFuture<List<ContentEntity>> guide = new CompletableFuture<>();
        // The callback's id argument is ignored; completing the future hands the list to the
        // waiting test thread.
        ProgramManager.getInstance().getPrograms("201", "20240315", (id, programs) -> guide.complete(programs));

        List<String> shown = new ArrayList<>();
        // Waits at most 20 seconds; if the callback never runs, get throws and the test fails.
        for (ContentEntity program : guide.get(20, TimeUnit.SECONDS)) {
            // The day is padded with "精彩节目" where the guide has gaps.
            if (!program.getTitle().equals("精彩节目")) {
                shown.add(program.getTitle() + "@" + program.getStartTime() + "-" + program.getEndTime());
            }
        }
        // Checked before the test's own fetch below, because that fetch adds the same path to the
        // log.
        assertTrue(ApiServer.requests().contains("/v2/api/programme/get?channelId=201&date=20240315"));
        JSONArray served = new JSONObject(HttpRequest.get(base + "/v2/api/programme/get?channelId=201&date=20240315").body())
                .getJSONObject("data").getJSONObject("201").getJSONArray("programs");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < served.length(); i++) {
            JSONObject p = served.getJSONObject(i);
            // The server gives seconds while ContentEntity gives milliseconds, so 1710460800 is
            // compared as 1710460800000.
            expected.add(p.getString("name") + "@" + p.getLong("startTime") * 1000 + "-" + p.getLong("endTime") * 1000);
        }
        assertEquals(expected, shown);
    }
}
