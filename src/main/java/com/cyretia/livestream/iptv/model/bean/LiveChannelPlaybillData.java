package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Programme guide of a channel for one day.
 */
public class LiveChannelPlaybillData implements Serializable {

    public static class LiveChannelPlaybill implements Serializable {
    }
}
