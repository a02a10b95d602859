package com.cyretia.livestream.iptv.widget.toast;

import android.widget.Toast;

import com.cyretia.livestream.iptv.App;

/**
 * Shows a short message in the app's toast style; a new message replaces the one still showing.
 */
public class CommonToast {
    private static Toast sToast;

    public static void showToast(String msg) {
        if (sToast != null) {
            // Cancelling the previous toast keeps messages from queueing up behind each other.
            sToast.cancel();
        }
        // The application context, so no activity is held by the static field.
        sToast = new TextToast(App.getAppContext());
        sToast.setText(msg);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showToast(int resId) {
        showToast(App.getAppContext().getString(resId));
    }
}
