package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * Reply of the login and register calls; no caller reads a field of it.
 */
public class LoginData implements Serializable {
}
