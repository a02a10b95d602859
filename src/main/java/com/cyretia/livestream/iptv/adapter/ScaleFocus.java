package com.cyretia.livestream.iptv.adapter;

import android.view.View;

import com.tv.core.utils.AnimationUtils;

/**
 * Grows a card by a tenth while it holds focus.
 */
public class ScaleFocus implements View.OnFocusChangeListener {
    /**
     * 1.1 means 110% of normal size on both axes; toNormal scales back from this same value.
     */
    private static final float SCALE = 1.1f;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AnimationUtils.toBig(v, SCALE, SCALE);
        } else {
            AnimationUtils.toNormal(v, SCALE, SCALE);
        }
    }
}
