package com.cyretia.livestream.iptv.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a page; its parameters travel as the intent's extras and reach
 * BaseActivity.handlePageParams.
 */
public class PageRouter {

    public static void goPage(Context context, Class<?> page, Bundle params) {
        Intent intent = new Intent(context, page);
        // A null params starts the page with no extras.
        if (params != null) {
            intent.putExtras(params);
        }
        // Outside an activity (e.g. the application context) a new task is required.
        if (AppUIUtils.getActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException if page is not declared in the manifest.
        context.startActivity(intent);
    }
}
