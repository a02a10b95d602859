package com.cyretia.livestream.iptv.model.repository;

import com.tv.core.net.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Passes values through and turns any error into an ApiException with a code.
 */
public class SimpleErrorTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Completes with ApiException.of(e) in place of the original error; values emitted before
        // the error still pass.
        return upstream.onErrorResumeNext((Throwable e) -> Observable.error(ApiException.of(e)));
    }
}
