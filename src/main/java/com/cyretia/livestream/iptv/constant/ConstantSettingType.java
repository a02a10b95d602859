/*
 * Fixed negative ids for the feedback, terms, about, network and play-setting entries.
 */
package com.cyretia.livestream.iptv.constant;

public interface ConstantSettingType {
    int TYPE_FEEDBACK = -1;
    int TYPE_TERMS = -2;
    int TYPE_ABOUT = -3;
    int TYPE_NETWORK = -4;
    int TYPE_PLAY_SETTING = -5;
}
