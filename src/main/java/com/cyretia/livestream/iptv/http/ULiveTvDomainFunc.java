/*
 * Rewrites a request URL for the DomainFunc host-key mechanism: only the "cdn" key changes it,
 * taking the scheme and host from LiveApp's CDN base URL, or from a fixed default when that is
 * empty, while path and query stay.
 */
package com.cyretia.livestream.iptv.http;

import android.net.Uri;
import android.text.TextUtils;

import com.tv.core.main.LiveApp;
import com.tv.core.net.api.DomainFunc;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class ULiveTvDomainFunc implements DomainFunc<String, Request, HttpUrl> {
    @Override
    public HttpUrl apply(String key, Request request) {
        HttpUrl.Builder builder = request.url().newBuilder();
        try {
            switch (key) {
                case "cdn":
                    {
                        String mDomain = LiveApp.getInstance().getBaseUrlCdn();
                        if (TextUtils.isEmpty(mDomain)) {
                            mDomain = "http://cdn.media.example";
                        }
                        Uri baseUri = Uri.parse(mDomain);
                        builder.scheme(baseUri.getScheme());
                        builder.host(baseUri.getHost());
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
        }
        // Any throwable is swallowed, so the URL is returned with whatever steps finished before
        // it.
        return builder.build();
    }
}
