/*
 * Checks SettingActivity's decoder and scale option rows: the choices stored before start are
 * checked, and a click on another scale option stores it in LiveApp and moves the check mark to
 * it.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.R;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void currentChoiceIsMarkedAndNewChoiceAppliedAndMarked() {
        // Aspect ratio index 1 is stored before start, so the scale row must check option 1.
        LiveApp.getInstance().setAspectRatio(1);
        SettingActivity activity = Screens.start(SettingActivity.class, new Bundle());
        ViewGroup decoders = activity.findViewById(R.id.decode_hgv);
        ViewGroup scales = activity.findViewById(R.id.scale_hgv);
        // The rows fill asynchronously; the test waits for three decoder options and four scale
        // options.
        Screens.waitFor(() -> decoders.getChildCount() == 3 && scales.getChildCount() == 4);
        assertMarked(decoders, 0);
        assertMarked(scales, 1);

        // A click on option 3 must store aspect ratio 3; the wait is for its check mark to show.
        scales.getChildAt(3).performClick();
        Screens.waitFor(() -> scales.getChildAt(3).findViewById(R.id.cur1).getVisibility() == View.VISIBLE);

        assertEquals(3, LiveApp.getInstance().getAspectRatio());
        assertMarked(scales, 3);
    }

    /** Only the row at index shows the check mark. */
    private static void assertMarked(ViewGroup row, int index) {
        // Each option must be VISIBLE at the index and GONE elsewhere; the message names the
        // option that differs.
        for (int i = 0; i < row.getChildCount(); i++) {
            int visibility = row.getChildAt(i).findViewById(R.id.cur1).getVisibility();
            assertEquals("row " + i, i == index ? View.VISIBLE : View.GONE, visibility);
        }
    }
}
