/*
 * Provides RxJava 2 transformers that choose which threads an Observable subscribes and delivers
 * on, plus a helper that wraps one value as an Observable.
 */
package com.melrivia.base.util;

import android.content.Context;

import com.facebook.stetho.common.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Subscribes and disposes on the io scheduler and delivers results on the scheduler named
     * AndroidSchedulers.mainThread().
     */
    public static <T> ObservableTransformer<T, T> applyIoSchedulers(){
        return upstream -> upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    public static <T> ObservableTransformer<T, T> applyLoadingSchedulers(final Context context){
        // The io subscribeOn nearest the source decides where upstream work runs. The later
        // mainThread subscribeOn makes doOnSubscribe run on the main thread. doFinally runs once,
        // after completion, error or disposal.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    LogUtil.d("显示数据"+Thread.currentThread().getName());
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally( () -> {
                    LogUtil.d("隐藏数据"+Thread.currentThread().getName());
                });
    }

    public static <T> Observable<T> fromValue(final T data) {
        // Emits data once and then completes. A null data ends in onError with a
        // NullPointerException, because RxJava 2 does not accept null items.
        return Observable.create(emitter -> {
                    try {
                        emitter.onNext(data);
                        emitter.onComplete();
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }
        );
    }
}
