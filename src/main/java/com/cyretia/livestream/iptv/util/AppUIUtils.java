package com.cyretia.livestream.iptv.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class AppUIUtils {

    /**
     * The activity behind a context (a view's context may wrap it), or null if there is none.
     */
    public static Activity getActivity(Context context) {
        // An application context unwraps to a base that is not a ContextWrapper, so it gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Pixels for a size in dp.
     */
    public static int toDp(float dp) {
        // Uses the system display density and rounds half up: at density 1.5, 3 dp gives (int)(4.5
        // + 0.5) = 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
