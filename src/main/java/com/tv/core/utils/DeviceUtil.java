package com.tv.core.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Device identity sent to the servers.
 */
public class DeviceUtil {

    private static final String KEY_UUID = "device_uuid";

    /**
     * A random id made on first use and kept, so it stays the same for the installation.
     */
    public static synchronized String getUuid(Context context) {
        SPHelper helper = new SPHelper(context);
        // getString gives "" for a missing key, so an empty value also counts as none yet and gets
        // a new id. The method is synchronized so two first callers can't each make and store a
        // different id.
        String uuid = helper.getString(KEY_UUID);
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            helper.putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
