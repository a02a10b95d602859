package com.cyretia.livestream.iptv;

import android.content.Context;

import com.cyretia.livestream.iptv.http.CacheInterceptor;
import com.cyretia.livestream.iptv.http.HeaderInterceptor;
import com.cyretia.livestream.iptv.http.ULiveTvDomainFunc;
import com.cyretia.livestream.iptv.util.UtilsConfig;
import com.tv.core.main.LiveApp;
import com.tv.core.net.TGNetManager;

/**
 * The app's Application: LiveApp's store and settings, plus the app context for utilities and
 * the network client with the app's headers, cache policy and domain rewrites.
 */
public class App extends LiveApp {

    /**
     * The cast holds only while the running Application is an App; under any other LiveApp this
     * throws ClassCastException.
     */
    public static App getInstance() {
        return (App) LiveApp.getInstance();
    }

    /**
     * There is no cast here, so this works under any LiveApp.
     */
    public static Context getAppContext() {
        return LiveApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsConfig.init(this);
        TGNetManager.getInstance().init(this, new ULiveTvDomainFunc(), new HeaderInterceptor(), new CacheInterceptor());
    }

    /**
     * Review mode, which would skip the sign-in and VIP checks; this build never runs in it.
     */
    public boolean isShenheModule() {
        return false;
    }
}
