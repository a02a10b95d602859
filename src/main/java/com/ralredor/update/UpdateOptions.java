/*
 * Values are gathered on the Builder and passed into the options by build(); UpdateEngine.check
 * then GETs checkUrl with every entry of httpHeaders on a worker thread and hands the reply body
 * to parser.
 */
package com.ralredor.update;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * How to check for an update: the URL to ask, the headers to send and the parser of the answer.
 */
public class UpdateOptions {

    private final IParser parser;
    private final String checkUrl;
    private final Map<String, String> httpHeaders;

    private UpdateOptions(Builder builder) {
        parser = builder.parser;
        checkUrl = builder.checkUrl;
        httpHeaders = builder.httpHeaders;
    }

    public IParser getParser() {
        return parser;
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public static class Builder {
        /**
         * Has no default: check() calls getParser().parse on the reply, so setParser must be
         * called before build().
         */
        private IParser parser;
        private String checkUrl = "";
        private final Map<String, String> httpHeaders = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder setParser(IParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        /**
         * Merges into headers added earlier, and a repeated name keeps the last value: {A:1} then
         * {A:2, B:3} leaves {A:2, B:3}.
         */
        public Builder addHttpHeaders(Map<String, String> headers) {
            httpHeaders.putAll(headers);
            return this;
        }

        public UpdateOptions build() {
            return new UpdateOptions(this);
        }
    }
}
