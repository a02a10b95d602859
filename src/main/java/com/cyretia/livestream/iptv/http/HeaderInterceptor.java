/*
 * Adds every header from HttpHeader.getHttpHeaders to each outgoing request and strips any Vary
 * header from the response before handing it back up the chain.
 */
package com.cyretia.livestream.iptv.http;

import com.cyretia.livestream.iptv.util.UtilsConfig;
import com.tv.core.utils.HttpHeader;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Map<String, String> httpMap = HttpHeader.getHttpHeaders(UtilsConfig.getAppContext());
        if (httpMap.size() > 0) {
            Iterator<String> iterator = httpMap.keySet().iterator();

            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                // header() replaces any existing value of that name, and + "" turns a null value
                // into the text "null".
                builder.header(key, httpMap.get(key) + "");
            }
        }
        Response response = chain.proceed(builder.build());
        return response.newBuilder().removeHeader("Vary").build();
    }

}
