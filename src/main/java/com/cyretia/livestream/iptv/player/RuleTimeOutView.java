/*
 * Hides a tip text view and cancels its countdown timer; both steps skip when their field is null,
 * and mTimer is cleared so a repeat call does nothing.
 */
package com.cyretia.livestream.iptv.player;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class RuleTimeOutView {

    private CountDownTimer mTimer;
    private TextView textView= null;
    private int MAX_SHOW_TIME = 40;


    public void closeTipsTimer() {
        if(textView!=null){
            textView.setVisibility(View.GONE);
        }
        destroyLastTimer();
    }


    private void destroyLastTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


}
