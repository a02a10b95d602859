/*
 * Answers network questions for the app: whether an active connection exists, the Ethernet and
 * Wi-Fi MACs as Func reports them, and a text summary of the connection and of each interface that
 * is up. The summary is built on a pool thread and handed over only through SharedPreferences, so
 * a reader sees an older result, or none, until the task ends.
 */
package com.tv.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvidor.newtv.liveplugin.utils.ThreadPoolHelper;
import com.lansario.scloud.func.Func;
import com.tv.core.constant.ConstPrefUser;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    public static boolean hasConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getEthMac() {
        return Func.getLocalMacAddress();
    }

    public static String getWlanMac(Context context) {
        return Func.getWifiMacAddress(context);
    }

    /**
     * Collects, on a worker thread, what the device tells about its network (connection, type,
     * interfaces with their addresses, MACs) and keeps it as text under
     * ConstPrefUser.INFO_NETWORK_RESULT for the network page.
     */
    public static void getAllDeviceNetworkInfo(Context context) {
        // The application context is kept instead of the caller's, since the task may outlive a
        // screen that passed itself in.
        Context appContext = context.getApplicationContext();
        ThreadPoolHelper.getExecutor().execute(() -> {
            NetworkInfo info = getActiveNetworkInfo(appContext);
            StringBuilder sb = new StringBuilder();
            sb.append("Connected: ").append(info != null && info.isConnected() ? "yes" : "no").append('\n');
            sb.append("Type: ").append(info == null ? "none" : info.getTypeName()).append('\n');
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    // Interfaces that are down are left out; an up interface with no addresses
                    // still gets its name line.
                    if (!ni.isUp()) {
                        continue;
                    }
                    sb.append("Interface ").append(ni.getName()).append(':');
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        sb.append(' ').append(address.getHostAddress());
                    }
                    sb.append('\n');
                }
            } catch (Exception e) {
                // If listing fails, the error message replaces the remaining interface lines, and
                // the MAC lines below are still added.
                sb.append("Interfaces: ").append(e.getMessage()).append('\n');
            }
            sb.append("Ethernet MAC: ").append(getEthMac()).append('\n');
            sb.append("Wi-Fi MAC: ").append(getWlanMac(appContext));
            new SPHelper(appContext).putString(ConstPrefUser.INFO_NETWORK_RESULT, sb.toString());
        });
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so hasConnect returns false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
