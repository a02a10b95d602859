package com.cyretia.livestream.iptv.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlayJumpUtil {

    /**
     * Opens the app's page in the Google Play store; does nothing where the store is missing.
     */
    public static void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Limits the intent to the Play Store app, so no other market app or browser handles the
        // link.
        intent.setPackage("com.android.vending");
        // Needed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
