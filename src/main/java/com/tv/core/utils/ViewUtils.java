package com.tv.core.utils;

import android.widget.TextView;

import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Starts or stops a TextView's marquee at once, through TextView's own (hidden) startMarquee
     * and stopMarquee, whatever its focus; the text must use the MARQUEE ellipsis to scroll.
     */
    public static void startStopMarquee(TextView textView, boolean start) {
        try {
            Method method = TextView.class.getDeclaredMethod(start ? "startMarquee" : "stopMarquee");
            // The methods aren't public, so access has to be forced. On any reflection failure the
            // trace is printed and the marquee is left as it was.
            method.setAccessible(true);
            method.invoke(textView);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
