package com.melrivia.base.util;

import android.content.Context;

import com.facebook.stetho.common.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    /**
     * Subscribes and disposes on the io scheduler and delivers results on the scheduler named
     * io.reactivex.android.b.a.a().
     */
    public static <T> ObservableTransformer<T, T> applyIoSchedulers(){
        return upstream -> upstream.subscribeOn(io.reactivex.e.a.b()).unsubscribeOn(io.reactivex.e.a.b()).observeOn(io.reactivex.android.b.a.a());
    }



    public static <T> ObservableTransformer<T, T> applyLoadingSchedulers(final Context context){
        // The first subscribeOn is the one that decides where upstream work runs. The later
        // subscribeOn decides the thread for the doOnSubscribe callback above it.
        return upstream -> upstream.subscribeOn(io.reactivex.e.a.b())
                .doOnSubscribe(disposable -> {
                    LogUtil.d("显示数据"+Thread.currentThread().getName());
                })
                .subscribeOn(io.reactivex.android.b.a.a())
                .observeOn(io.reactivex.android.b.a.a())
                .doFinally( () -> {
                    LogUtil.d("隐藏数据"+Thread.currentThread().getName());
                });
    }

    /**
     * Emits data once and then completes; an exception thrown by a downstream onNext is routed to
     * onError.
     */
    public static <T> Observable<T> fromValue(final T data) {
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
