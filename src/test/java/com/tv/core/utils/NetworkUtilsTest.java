/*
 * Starts the network report, then polls the stored result through SPHelper every 10 ms for up to
 * 10 seconds, because the report is written asynchronously. It then checks the report's opening
 * lines, the loopback address and the Wi-Fi MAC line.
 */
package com.tv.core.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tv.core.constant.ConstPrefUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The network report LaunchActivity collects on resume, which the network page shows. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void reportIsKeptForTheNetworkPage() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        NetworkUtils.getAllDeviceNetworkInfo(context);

        SPHelper helper = new SPHelper(context);
        long end = System.currentTimeMillis() + 10_000;
        while (helper.getString(ConstPrefUser.INFO_NETWORK_RESULT).isEmpty()) {
            assertTrue("no report within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        String report = helper.getString(ConstPrefUser.INFO_NETWORK_RESULT);
        assertTrue(report, report.startsWith("Connected: yes\nType: "));
        assertTrue(report, report.contains(" 127.0.0.1"));
        assertTrue(report, report.contains("Wi-Fi MAC: "));
    }
}
