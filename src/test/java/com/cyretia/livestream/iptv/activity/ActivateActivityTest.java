/*
 * Types an activation code on the number pad of the activate screen and checks how a refused code
 * is handled: the single request sent, the wrong-code tip, the activation layout still showing and
 * the app not made VIP.
 */
package com.cyretia.livestream.iptv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.R;
import com.tv.core.main.LiveApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    /**
     * Indexed by digit value, so DIGITS[d] is the button for digit d.
     */
    private static final int[] DIGITS = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
            R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine};

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void codeTypedOnNumberPadIsSentAndRefusal() {
        ActivateActivity activity = Screens.start(ActivateActivity.class, new Bundle());
        for (char c : "2024061512345".toCharArray()) {
            // c - '0' turns the character into its digit, e.g. '5' gives 53 - 48 = 5, so btn_five
            // is clicked.
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        TextView tip = activity.findViewById(R.id.tv_key_board_tip);
        Screens.waitFor(() -> tip.getVisibility() == View.VISIBLE);

        assertEquals(activity.getString(R.string.please_inout_correct_code), tip.getText().toString());
        // Only one request may be made, and it carries all 13 typed digits.
        assertEquals(List.of("/v2/api/code/activate?code=2024061512345"), ApiServer.requests());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_activate).getVisibility());
        assertFalse(LiveApp.getInstance().getIsVip());
    }
}
