package com.cyretia.livestream.iptv.widget;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Maps opacity in 5% steps to alpha bytes 0..255, rounded to the nearest whole number, e.g. 50%
 * gives 128. It can also return each value as a fraction rounded to one decimal.
 */
public enum OpacityInt {
    OPACITY_100(255),
    OPACITY_95(242),
    OPACITY_90(230),
    OPACITY_85(217),
    OPACITY_80(204),
    OPACITY_75(191),
    OPACITY_70(179),
    OPACITY_65(166),
    OPACITY_60(153),
    OPACITY_55(140),
    OPACITY_50(128),
    OPACITY_45(115),
    OPACITY_40(102),
    OPACITY_35(89),
    OPACITY_30(77),
    OPACITY_25(64),
    OPACITY_20(51),
    OPACITY_15(38),
    OPACITY_10(26),
    OPACITY_5(13),
    OPACITY_0(0);
    private int mValue;

    OpacityInt(int value) {
        mValue = value;
    }

    public int getOpacityInt() {
        return mValue;
    }

    /**
     * 取小数点后一位
     */
    public float getOpacityPercent() {
        // Example: 217 / 255 = 0.851 formats as "0.9", and 13 / 255 = 0.051 as "0.1".
        float percentFloat = mValue / 255f;
        // The US locale fixes '.' as the separator so Float.valueOf can parse the result.
        String percent = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(percentFloat);
        if (TextUtils.isEmpty(percent)) {
            return 1f;
        }
        return Float.valueOf(percent);
    }
}
