package com.cyretia.livestream.iptv.update;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * The upgrade download as LiveActivity runs it: the offer from /v2/api/sys/upgrade, then
 * UpgradeDownloadController.downloadNewApk reporting to a handler, the file's MD5 checked against
 * the offer's.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadControllerTest {
    /**
     * Message codes the controller sends to the handler.
     */
    private static final int START = UpgradeDownloadController.MSG_DOWNLOADING_START;
    private static final int COMPLETE = UpgradeDownloadController.MSG_DOWNLOADING_COMPLETE;
    private static final int FAILED = UpgradeDownloadController.MSG_DOWNLOADING_FAILED;

    @Test
    public void downloadIsAcceptedOnlyWhenItsMd5IsTheOffers() {
        Screens.serve();
        // Version code 200 is what names the file /upgrade/app-200.apk counted below.
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster channel change");
        UpdateInfo first = offer();

        assertEquals(List.of(START, COMPLETE), download(first));
        // 2 + 0 + 2 + 2 = 6 over the four downloads: each fetch requests the file twice, and a
        // kept file that passes requests it not at all.
        assertEquals(2, fileRequests());
        // The file already downloaded passes the check and is not fetched again.
        assertEquals(List.of(COMPLETE), download(first));
        assertEquals(2, fileRequests());

        // The same version code offered with other content: the kept file fails the new MD5 and is
        // fetched again.
        ApiServer.offerUpgrade("2.0.1", 200, 1, "Fixes");
        assertEquals(List.of(START, COMPLETE), download(offer()));
        // Against the first offer's MD5 both the kept and the fetched file fail.
        assertEquals(List.of(START, FAILED), download(first));
        assertEquals(6, fileRequests());
    }

    /** LiveActivity.checkUpdate's request. */
    private static UpdateInfo offer() {
        return Screens.await(ULiveTvDataRepository.getInstance()::update);
    }

    /** The handler's messages, progress left out, until the download has ended. */
    private static List<Integer> download(UpdateInfo info) {
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Progress messages are left out since their number varies from run to run.
                if (msg.what != UpgradeDownloadController.MSG_DOWNLOADING_PROGRESS) {
                    messages.add(msg.what);
                }
            }
        };
        new UpgradeDownloadController(RuntimeEnvironment.getApplication(), info, handler).downloadNewApk();
        Screens.waitFor(() -> messages.contains(COMPLETE) || messages.contains(FAILED));
        return messages;
    }

    private static long fileRequests() {
        return ApiServer.requests().stream().filter(p -> p.equals("/upgrade/app-200.apk")).count();
    }
}
