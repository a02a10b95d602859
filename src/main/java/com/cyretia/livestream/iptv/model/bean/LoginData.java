package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Reply of the login and register calls: the user's token, name and avatar.
 */
public class LoginData implements Serializable {
    /**
     * Null when the reply left it out; nothing here checks it.
     */
    private String token;
    private String name;
    private String avatar;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
