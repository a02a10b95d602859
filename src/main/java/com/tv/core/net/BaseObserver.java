package com.tv.core.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: the value goes to onSuccess, any error to onFail with a code.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Stands for a reply without data (RxJava 2 carries no null); onSuccess receives null for it.
     */
    public static final Object NO_DATA = new Object();

    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // An identity check: only the NO_DATA instance becomes null.
        onSuccess(t == NO_DATA ? null : t);
    }

    @Override
    public void onError(Throwable e) {
        // The code is the API's code, the HTTP status or -1, as ApiException.of decides.
        ApiException apiException = ApiException.of(e);
        onFail(apiException.getCode(), apiException.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
