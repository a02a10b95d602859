package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Signed-in user; expireTime is the VIP expiry in epoch seconds, loginType 11 email or 12 Google.
 */
public class UserInfo implements Serializable {

    private String name;
    private String email;
    private String avatar;
    /**
     * Epoch seconds held as a String. Parse it to a long and multiply by 1000 before comparing it
     * with System.currentTimeMillis().
     */
    private String expireTime;
    private int loginType;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getLoginType() {
        return loginType;
    }
}
