/*
 * Switches a TextView between an endlessly repeating marquee and a trailing ellipsis; the marquee
 * runs while the view is selected.
 */
package com.cyretia.livestream.iptv.live.timeshift;

import android.text.TextUtils;
import android.widget.TextView;

public class UIUtil {
    public static void setHorseRaceLamp(TextView textView, boolean startHorseRaceLamp) {
        textView.setEllipsize(startHorseRaceLamp
                ? TextUtils.TruncateAt.MARQUEE
                : TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(-1);
    }
}
