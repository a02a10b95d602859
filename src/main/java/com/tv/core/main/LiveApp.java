package com.tv.core.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.tv.core.utils.StatisHelper;
import com.tv.core.utils.kv.KVHelper;

/**
 * The Application of the live library. Values that must outlive the process (ads, user, player
 * and guide settings, the API base URL) are kept in the key-value store; the location values
 * that IpInfo finds hold for one run.
 */
public class LiveApp extends Application {

    /** Key of the API base URL setting; tests and the start class point it at the stand-in server. */
    private static final String KEY_BASE_URL_API = "api_base_url";
    /**
     * Used while the stored value is empty.
     */
    private static final String DEFAULT_BASE_URL_API = "https://api.streamhost.example";
    /** Key of the "cdn" domain setting (ULiveTvDomainFunc); tests and the start class point it at the stand-in too. */
    private static final String KEY_BASE_URL_CDN = "cdn_base_url";
    private static final String DEFAULT_BASE_URL_CDN = "https://cdn.media.example";
    private static final String KEY_AD_SPLASH = "ad_splash";
    private static final String KEY_AD_EXIT = "ad_exit";
    /**
     * Written on every start. Its absence marks the first start after installation.
     */
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_AGREE = "is_agree";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_VIP = "is_vip";
    private static final String KEY_ASPECT_RATIO = "aspect_ratio";
    private static final String KEY_GUIDE_TIP_SHOWN = "guide_tip_shown";
    /** Manifest meta-data naming the market channel the build is made for. */
    private static final String META_APP_CHANNEL = "APP_CHANNEL";

    /**
     * Set in onCreate; null before the Application is created.
     */
    private static LiveApp sInstance;

    private final StatisHelper statisHelper = new StatisHelper();

    /**
     * Fixed at start, so it stays true for the whole first run even after the flag is written.
     */
    private boolean isFirst;
    private String appChannel;
    /**
     * Null until IpInfo sets them, and null again after each restart.
     */
    private String ip;
    private String ispName;
    private String regionId;
    private String countryId;
    private String cityId;

    public static LiveApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // MMKV must be initialized before any KVHelper call, the launch flag below included.
        MMKV.initialize(this);
        // Read before the write below. This order makes isFirst true only on the first start.
        isFirst = !KVHelper.decodeBoolean(KEY_LAUNCHED);
        KVHelper.encode(KEY_LAUNCHED, true);
        try {
            // Without GET_META_DATA the returned metaData is null.
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data or a missing key both give "", never null.
            appChannel = meta == null ? "" : meta.getString(META_APP_CHANNEL, "");
        } catch (PackageManager.NameNotFoundException e) {
            appChannel = "";
        }
    }

    /**
     * The Application itself, so it outlives any activity that uses it.
     */
    public Context getContext() {
        return this;
    }

    public StatisHelper getStatisHelper() {
        return statisHelper;
    }

    /**
     * The API base URL, read on every call so a changed setting takes effect on the next request.
     */
    public String getBaseUrlApi() {
        String url = KVHelper.decodeString(KEY_BASE_URL_API);
        // An empty setting falls back to the default. A change reaches requests through
        // TGNetManager's host rewrite.
        return url.isEmpty() ? DEFAULT_BASE_URL_API : url;
    }

    /**
     * The domain of requests keyed "cdn", read on every call as the API base URL is.
     */
    public String getBaseUrlCdn() {
        String url = KVHelper.decodeString(KEY_BASE_URL_CDN);
        return url.isEmpty() ? DEFAULT_BASE_URL_CDN : url;
    }

    /**
     * True on the first start after installation.
     */
    public boolean getIsFirst() {
        return isFirst;
    }

    public boolean getIsAgree() {
        return KVHelper.decodeBoolean(KEY_AGREE);
    }

    /**
     * Persisted, so the answer survives restarts.
     */
    public void setIsAgree(boolean agree) {
        KVHelper.encode(KEY_AGREE, agree);
    }

    public String getApp_channel() {
        return appChannel;
    }

    /**
     * Builds for the Google Play channel upgrade through the store instead of downloading an APK.
     */
    public boolean isSupportGoogle() {
        // An exact, case-sensitive match against the channel meta-data.
        return "google".equals(appChannel);
    }

    /**
     * The splash ad image of the last run ("" if none).
     */
    public String getAdSplash() {
        return KVHelper.decodeString(KEY_AD_SPLASH);
    }

    public void setAdSplash(String adSplash) {
        KVHelper.encode(KEY_AD_SPLASH, adSplash);
    }

    public String getAdExit() {
        return KVHelper.decodeString(KEY_AD_EXIT);
    }

    public void setAdExit(String adExit) {
        KVHelper.encode(KEY_AD_EXIT, adExit);
    }

    /**
     * The user token ("" when signed out), sent with every request.
     */
    public String getToken() {
        return KVHelper.decodeString(KEY_TOKEN);
    }

    public void setToken(String token) {
        KVHelper.encode(KEY_TOKEN, token);
    }

    public String getUserName() {
        return KVHelper.decodeString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        KVHelper.encode(KEY_USER_NAME, userName);
    }

    public String getUserAvatar() {
        return KVHelper.decodeString(KEY_USER_AVATAR);
    }

    public void setUserAvatar(String userAvatar) {
        KVHelper.encode(KEY_USER_AVATAR, userAvatar);
    }

    public boolean getIsVip() {
        return KVHelper.decodeBoolean(KEY_VIP);
    }

    public void setIsVip(boolean vip) {
        KVHelper.encode(KEY_VIP, vip);
    }

    public int getAspectRatio() {
        // 0 when never set.
        return KVHelper.decodeInt(KEY_ASPECT_RATIO, 0);
    }

    public void setAspectRatio(int aspectRatio) {
        KVHelper.encode(KEY_ASPECT_RATIO, aspectRatio);
    }

    public boolean getGuideTipShown() {
        return KVHelper.decodeBoolean(KEY_GUIDE_TIP_SHOWN);
    }

    public void setGuideTipShown(boolean shown) {
        KVHelper.encode(KEY_GUIDE_TIP_SHOWN, shown);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIspName(String ispName) {
        this.ispName = ispName;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
