/*
 * Supplies the app's identity and version for the servers: the id is the application singleton's
 * package name, and the version code and name come from the package manager's entry for the
 * context's own package.
 */
package com.tv.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tv.core.main.LiveApp;

/**
 * Identity and version of the app, as sent to the servers.
 */
public class AppInfo {

    /**
     * The app id is the package name.
     */
    public static String getAppId() {
        return LiveApp.getInstance().getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections; a lookup miss gives null, which the two getters
            // turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
