package com.tv.core.net;

import android.content.Context;

import com.tv.core.main.LiveApp;
import com.tv.core.net.api.DomainFunc;

import java.io.File;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client (Gson, RxJava 2) on OkHttp. A request for the API host goes to the base URL
 * of the moment (LiveApp.getBaseUrlApi()), a request that names a key in the
 * {@link #DOMAIN_HEADER_KEY} header is then rewritten by the DomainFunc, then the given
 * interceptors run.
 */
public class TGNetManager {

    public static final String DOMAIN_HEADER_KEY = "tg_net_domain_header_key";
    /**
     * 10 MiB response cache, kept in "<cache dir>/http".
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static final TGNetManager sInstance = new TGNetManager();

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    public static TGNetManager getInstance() {
        return sInstance;
    }

    /**
     * Must be called before create() and getOkHttpClient().
     */
    public void init(Context context, DomainFunc<String, Request, HttpUrl> domainFunc, Interceptor... interceptors) {
        // Read once. It fixes Retrofit's base URL and the host that the first interceptor matches.
        HttpUrl base = HttpUrl.get(LiveApp.getInstance().getBaseUrlApi());
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .addInterceptor(chain -> {
                    // The client was built for one base URL; requests for its host follow the setting.
                    Request request = chain.request();
                    // Requests for other hosts, such as full URLs in a service method, pass
                    // unchanged.
                    if (!request.url().host().equals(base.host())) {
                        return chain.proceed(request);
                    }
                    HttpUrl current = HttpUrl.get(LiveApp.getInstance().getBaseUrlApi());
                    // Only scheme, host and port change; path and query stay. Example: base host A
                    // and setting B:8080 send A/x to B:8080/x.
                    return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                            .scheme(current.scheme()).host(current.host()).port(current.port()).build()).build());
                })
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String key = request.header(DOMAIN_HEADER_KEY);
                    if (key == null) {
                        return chain.proceed(request);
                    }
                    // The marker header is removed before the request leaves, since it only
                    // chooses the domain.
                    request = request.newBuilder().removeHeader(DOMAIN_HEADER_KEY).build();
                    // Runs after the base-URL rewrite, so the DomainFunc sees the re-pointed
                    // request and decides last.
                    return chain.proceed(request.newBuilder().url(domainFunc.apply(key, request)).build());
                });
        // The caller's interceptors run after both rewrites and see the final URL.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        okHttpClient = builder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
