/*
 * Picks the cache policy for each OkHttp request from the device's connectivity. Offline, the
 * request is rebuilt with FORCE_CACHE so only a stored response can answer it; online, a request
 * lacking its own Cache-control header gets "public, max-age=0", and a caller-set header is kept.
 */
package com.cyretia.livestream.iptv.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyretia.livestream.iptv.util.UtilsConfig;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    /**
     * Missing service, no active network or any exception all count as offline.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager == null) {
                return false;
            }

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            return networkInfo != null && networkInfo.isAvailable();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context appContext = UtilsConfig.getAppContext();
        // A null app context makes isConnected throw internally and return false, sending the
        // request cache-only.
        if (!isConnected(appContext)) {
            // 无网络时强制使用缓存
            request = request
                    .newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        } else {
            String cacheControl = request.header("Cache-control");

            // OkHttp matches header names ignoring case, so a caller's "Cache-Control" also skips
            // this branch.
            if (cacheControl == null) {
                cacheControl = "public, max-age=" + 0;

                request = request
                        .newBuilder()
                        .header("Cache-control", cacheControl)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
