/*
 * Tests UpdateAgent's check-and-download path against two loopback HTTP servers: the shared
 * ApiServer, which serves the upgrade package and its MD5, and a check server built per test,
 * whose reply each test can swap through the volatile checkAnswer field. setUp has to run in its
 * shown order, because answer() embeds the offer's URL and MD5, which are read from ApiServer
 * first. Check and Download turn the engine's asynchronous callbacks into fields that
 * Screens.waitFor polls until they are set.
 */
package com.tv.core.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralredor.appengine.download.DownloadCallBack;
import com.ralredor.update.UpdateEngine;
import com.ralredor.update.UpdateException;
import com.ralredor.update.UpdateInfo;
import com.ralredor.update.UpdateListener;
import com.ralredor.update.UpdateOptions;
import com.sun.net.httpserver.HttpServer;
import com.cyretia.livestream.iptv.Screens;
import com.tv.core.utils.HttpHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import apiserver.ApiServer;

/**
 * The upgrade engine path of UpdateAgent: the check (its URL in the code is empty, so the test
 * hands its own: a small server answering in the format AppUpdateParser reads), then the download
 * of the package the API server stand-in offers, with its MD5 checked.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAgentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer checkServer;
    private volatile String checkAnswer;
    private volatile String receivedVersionName;
    private String upgradeUrl;
    private String upgradeMd5;

    @Before
    public void setUp() throws Exception {
        // start launches the server only on its first call; reset then reloads api-data.json and
        // clears any upgrade offer left by an earlier test.
        String base = ApiServer.start();
        ApiServer.reset();
        // versionCode 200 is the number the download test expects to see in the "_v200.apk" file
        // name.
        ApiServer.offerUpgrade("2.0.0", 200, 1, "Faster channel switching");
        JsonObject offer = JsonParser.parseString(HttpRequest.get(base + "/v2/api/sys/upgrade").body())
                .getAsJsonObject().getAsJsonObject("data");
        upgradeUrl = offer.get("appPath").getAsString();
        upgradeMd5 = offer.get("MD5").getAsString();
        // Starts as a non-forced offer; some tests replace it before calling check() again.
        checkAnswer = answer(false);
        // Port 0 lets the system choose a free port, which check() reads back when it builds the
        // check URL.
        checkServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        checkServer.createContext("/check", exchange -> {
            // Recorded so the test can confirm that the app's headers reached the server.
            receivedVersionName = exchange.getRequestHeaders().getFirst("appVersionName");
            byte[] body = checkAnswer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count rather than the string length, so it matches what
            // is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        checkServer.start();
    }

    @After
    public void tearDown() {
        checkServer.stop(0);
    }

    @Test
    public void offeredUpdateIsFoundAndDownloaded() throws Exception {
        // info is set only by onUpdateAvailable, so any other outcome ends this test here with a
        // NullPointerException.
        UpdateInfo info = check().info;
        assertEquals("2.0.0", info.getVersion());
        // The app's headers went with the check.
        assertEquals("1.0.0", receivedVersionName);

        Download download = new Download();
        UpdateAgent.startDownload((AppUpdateInfo) info, download, context);
        Screens.waitFor(() -> download.done);
        assertEquals(context.getPackageName() + "_v200.apk", download.file.getName());
        // Fetches the package again from ApiServer, which serves the same offered bytes each time,
        // and compares it byte for byte with the saved file.
        assertArrayEquals(HttpRequest.get(upgradeUrl).bytes(), Files.readAllBytes(download.file.toPath()));
        // progressed holds only the result of the last onLoading call.
        assertTrue(download.progressed);
    }

    @Test
    public void snoozedVersionIsNotOfferedAgainUnlessForced() {
        // With a reminder saved for 2.0.0, a non-forced offer of that same version is reported as
        // no update.
        UpdateAgent.saveUpgradeRemindTime(context, "2.0.0");
        assertEquals("none", check().outcome);

        // A forced offer of the snoozed version is still reported.
        checkAnswer = answer(true);
        assertEquals("update", check().outcome);

        // A non-zero errcode is reported as no update, not as a failed check.
        checkAnswer = "{\"errcode\":1}";
        assertEquals("none", check().outcome);
    }

    @Test
    public void wrongMd5FailsTheDownloadAndUnreachableCheckFails() {
        AppUpdateInfo info = (AppUpdateInfo) check().info;
        // A well-formed 32-digit hex digest that differs from upgradeMd5, so only the comparison
        // can fail.
        info.setFileMd5("0123456789abcdef0123456789abcdef");
        Download download = new Download();
        UpdateAgent.startDownload(info, download, context);
        Screens.waitFor(() -> download.done);
        assertTrue(download.error.getMessage().contains("MD5"));
        // After a mismatch, no package is left in the external cache.
        assertFalse(new File(context.getExternalCacheDir(), context.getPackageName() + "_v200.apk").exists());

        // Once the check server is stopped, the request cannot connect, and the engine reports
        // onCheckFailed.
        checkServer.stop(0);
        assertEquals("failed", check().outcome);
    }

    private String answer(boolean force) {
        JsonObject data = new JsonObject();
        data.addProperty("version", "2.0.0");
        data.addProperty("versionCode", 200);
        data.addProperty("url", upgradeUrl);
        data.addProperty("fileMd5", upgradeMd5);
        data.addProperty("forceUpdate", force);
        data.addProperty("message", "Faster channel switching");
        // Builds the errcode/actions envelope; data is inserted through JsonObject's toString,
        // which gives its JSON text.
        return "{\"errcode\":0,\"actions\":[{\"data\":" + data + "}]}";
    }

    /** Checks as UpdateAgent.check does, at the test's own check URL. */
    private Check check() {
        UpdateOptions options = new UpdateOptions.Builder(context).setParser(new AppUpdateParser(context))
                .checkUrl("http://127.0.0.1:" + checkServer.getAddress().getPort() + "/check")
                .addHttpHeaders(HttpHeader.getHttpHeaders(context)).build();
        Check check = new Check();
        new UpdateEngine(context).check(options, check);
        // Returns once any of the three callbacks has set outcome.
        Screens.waitFor(() -> check.outcome != null);
        return check;
    }

    private static class Check implements UpdateListener {
        /**
         * outcome is volatile and is written after info, so a thread that sees outcome set also
         * sees info.
         */
        volatile String outcome;
        UpdateInfo info;

        @Override
        public void onUpdateAvailable(UpdateInfo info) {
            this.info = info;
            outcome = "update";
        }

        @Override
        public void onNoUpdate() {
            outcome = "none";
        }

        @Override
        public void onCheckFailed(UpdateException e) {
            outcome = "failed";
        }
    }

    private static class Download extends DownloadCallBack {
        /**
         * file and error are written before the volatile done, so the waiting test sees them once
         * done is true.
         */
        volatile boolean done;
        boolean progressed;
        File file;
        Throwable error;

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current) {
            // A later call with current 0 would reset the flag.
            progressed = current > 0;
        }

        @Override
        public void onSuccess(File result) {
            file = result;
            done = true;
        }

        @Override
        public void onError(Throwable ex) {
            error = ex;
            done = true;
        }

        @Override
        public void onCancelled() {
            done = true;
        }
    }

}
