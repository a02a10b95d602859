/*
 * Shows PingDialog with a ping value through its fragment manager and checks the exact text of its
 * tv_ping view. The expected text has nothing after the IP label.
 */
package com.cyretia.livestream.iptv.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyretia.livestream.iptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingDialogTest {

    @Test
    public void showsThePingItIsGiven() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PingDialog dialog = PingDialog.newInstance();
        dialog.setData("12 ms");
        dialog.showSelf(activity.getSupportFragmentManager(), PingDialog.TAG);
        // Runs the pending fragment transaction, so that getView() is no longer null below.
        shadowOf(Looper.getMainLooper()).idle();

        TextView ping = dialog.getView().findViewById(R.id.tv_ping);
        assertEquals("IP:   \r\n\r\nPing信息:   12 ms\r\n", ping.getText().toString());
    }
}
