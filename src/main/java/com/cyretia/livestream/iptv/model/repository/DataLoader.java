/*
 * Wraps RxJava request streams so that each one subscribes on the io scheduler and then passes
 * through an error transformer. The callback overloads also deliver the outcome to a DataCallback
 * on the Android main thread. The Observable-returning overloads leave observing and subscribing
 * to the caller, while the callback overloads subscribe immediately.
 */
package com.cyretia.livestream.iptv.model.repository;

import com.cyretia.livestream.iptv.model.bean.BaseResponse;
import com.tv.core.net.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DataLoader extends AbsDataLoader {

    public static <T> Observable<T> loadSimpleResData(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .compose(new SimpleErrorTransformer<>());
    }

    /**
     * Unlike the simple path, the input emits BaseResponse<T> and the result emits T, so
     * ErrorTransformer turns each BaseResponse<T> into a T.
     */
    public static <T> Observable<T> loadCommonResData(Observable<BaseResponse<T>> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .compose(new ErrorTransformer<>());
    }

    /**
     * observeOn moves the results to the main thread. The callback may be null: the stream still
     * runs, but its outcome is dropped.
     */
    public static <T> void loadSimpleResData(Observable<T> upstream, DataCallback<T> callback) {
        loadSimpleResData(upstream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onSuccess(T data) {
                        if (null != callback) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (null != callback) {
                            callback.onFail(errCode, errMsg);
                        }
                    }
                });
    }

    /**
     * Delivers results in the same way as the simple callback overload, but over the unwrapping
     * path.
     */
    public static <T> void loadCommonResData(Observable<BaseResponse<T>> upstream, DataCallback<T> callback) {
        loadCommonResData(upstream)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>() {
                    @Override
                    public void onSuccess(T data) {
                        if (null != callback) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (null != callback) {
                            callback.onFail(errCode, errMsg);
                        }
                    }
                });
    }
}
