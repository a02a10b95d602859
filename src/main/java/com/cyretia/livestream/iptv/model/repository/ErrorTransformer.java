package com.cyretia.livestream.iptv.model.repository;

import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.tv.core.net.ApiException;
import com.tv.core.net.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Unwraps a BaseResponse: code 0 gives its data (a reply without data gives BaseObserver.NO_DATA,
 * so it still reaches onSuccess), any other code an ApiException with the reply's code and msg.
 */
public class ErrorTransformer<T> implements ObservableTransformer<BaseResponse<T>, T> {

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
        return upstream.map(response -> {
            // Checked before data, so an error reply never reaches onSuccess even when it carries
            // data.
            if (response.getCode() != 0) {
                throw new ApiException(response.getCode(), response.getMsg());
            }
            // The cast is unchecked. When T is not Object, onSuccess must test for NO_DATA before
            // using the value as T.
            return response.getData() != null ? response.getData() : (T) BaseObserver.NO_DATA;
        }).compose(new SimpleErrorTransformer<>());
    }
}
