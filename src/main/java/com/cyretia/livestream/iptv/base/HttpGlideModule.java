package com.cyretia.livestream.iptv.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.tv.core.utils.LogUtil;
import com.tv.core.net.TGNetManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Annotated app module read by Glide at startup; registerComponents runs once, when Glide first
 * initializes.
 */
@GlideModule
public class HttpGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient okHttpClient = TGNetManager.getInstance().getOkHttpClient();
        LogUtil.d("HttpGlideModule", "okHttpClient =====" + okHttpClient);
        if (okHttpClient != null) {
            // Images load through the app's shared OkHttp client when it exists; with a null client
            // the OkHttp loader of okhttp3-integration's library module, on its own client, stays.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        }
    }
}
