package com.tv.core.utils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

/**
 * Plain HTTP GET returning the body text.
 */
public class SimpleHttpUtils {

    /**
     * Returns the body of a 2xx reply, "" for any other reply or failure. headers may be null.
     */
    public String executeHttpGet(String url, Map<String, String> headers) {
        try {
            // 10 s each to connect and to read. The library wraps I/O failures in
            // HttpRequestException, thrown from ok() or body(), so they end in the catch.
            HttpRequest request = HttpRequest.get(url).connectTimeout(10000).readTimeout(10000);
            if (headers != null) {
                request.headers(headers);
            }
            return request.ok() ? request.body() : "";
        } catch (HttpRequest.HttpRequestException e) {
            return "";
        }
    }
}
