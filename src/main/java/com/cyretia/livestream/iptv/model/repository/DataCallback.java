/*
 * Receives one asynchronous outcome: the data through onSuccess, or an error code and message
 * through onFail.
 */
package com.cyretia.livestream.iptv.model.repository;

public interface DataCallback<T> {

    void onSuccess(T data);

    void onFail(int errCode, String errMsg);
}
