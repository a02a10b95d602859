/*
 * Inflates a layout off the main thread with RxJava and hands a data binding for it back on the
 * main thread. The view is inflated on an io scheduler thread and bound with DataBindingUtil. The
 * callback's onSuccess or onFail then runs on the main thread.
 */
package com.cyretia.livestream.iptv.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InflaterUtil {

    /**
     * The parent only supplies layout params because attachToRoot is false, so the caller must add
     * the view itself. A null callback means the result is dropped.
     */
    public static void ansycInflate(Context context, int resId, ViewGroup parent, IAsyncInflate asyncInflate) {
        // subscribeOn takes effect wherever it sits in the chain, so this inflate runs on an io
        // thread even though observeOn is listed first. observeOn moves onNext and onError to the
        // main thread.
        Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(ObservableEmitter<View> emitter) {
                try {
                    View view = LayoutInflater.from(context).inflate(resId, parent, false);
                    emitter.onNext(view);
                } catch (Exception e) {
                    // Any inflate exception reaches onError and becomes onFail.
                    emitter.onError(e);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<View>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(View view) {
                        if (asyncInflate != null) {
                            asyncInflate.onSuccess(DataBindingUtil.bind(view));
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (asyncInflate != null) {
                            asyncInflate.onFail();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Callback for ansycInflate; both methods are called on the main thread.
     */
    public interface IAsyncInflate<DB extends ViewDataBinding> {
        void onSuccess(DB binding);


        void onFail();
    }

}
