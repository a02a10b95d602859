/*
 * Converts dp to pixels with the context's display density, and reports whether a VPN network is
 * connected.
 */
package com.cyretia.livestream.iptv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtils {

    /**
     * Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether traffic currently goes through a VPN.
     */
    public static boolean isConnectVPN(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and absent VPN info both yield false rather than throwing.
        NetworkInfo vpn = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        return vpn != null && vpn.isConnected();
    }
}
