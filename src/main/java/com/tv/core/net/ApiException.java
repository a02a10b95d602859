package com.tv.core.net;

import retrofit2.HttpException;

/**
 * A failed request with the code handed to BaseObserver.onFail: the API's own code, the HTTP
 * status, or -1 for anything else (no connection, unreadable reply).
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never wraps an ApiException twice. An HttpException keeps its HTTP status; anything else
     * gets -1.
     */
    public static ApiException of(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException(((HttpException) e).code(), e.getMessage());
        }
        // valueOf turns a null message into the text "null".
        return new ApiException(-1, String.valueOf(e.getMessage()));
    }
}
