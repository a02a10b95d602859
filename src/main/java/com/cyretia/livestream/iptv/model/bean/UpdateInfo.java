/*
 * Carries an upgrade offer's version name and code, description, type, package path and checksum.
 * appPath is the only field that can be changed after the object is built.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

/**
 * App upgrade offer; type 1 is optional and type 3 forced.
 */
public class UpdateInfo implements Serializable {

    private String version;
    private String description;
    private int type;
    private String appPath;
    /**
     * The field name is upper case, so any name-based mapping must match MD5 exactly.
     */
    private String MD5;
    private int versionCode;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getAppPath() {
        return appPath;
    }

    /**
     * appPath is the only writable field, so the path read later may differ from the one received.
     */
    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getMD5() {
        return MD5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        // Leaves description out; the other five fields appear as version, type, versionCode,
        // appPath, MD5.
        return "UpdateInfo{" +
                "version='" + version + '\'' +
                ", type=" + type +
                ", versionCode=" + versionCode +
                ", appPath='" + appPath + '\'' +
                ", MD5='" + MD5 + '\'' +
                '}';
    }
}
