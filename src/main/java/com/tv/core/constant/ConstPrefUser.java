package com.tv.core.constant;

/**
 * Keys of values kept with SPHelper.
 */
public class ConstPrefUser {

    /** Readable report of the device's network, written by NetworkUtils.getAllDeviceNetworkInfo. */
    public static final String INFO_NETWORK_RESULT = "info_network_result";
}
