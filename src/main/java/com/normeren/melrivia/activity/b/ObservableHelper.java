/*
 * Turns a caller's ObservableSource into a request: fetch hands it an ApiService built from
 * Retrofit instance 0 and applies the IO scheduler transformer, leaving subscription to the
 * caller.
 */
package com.normeren.melrivia.activity.b;

import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.RetrofitManager;
import com.melrivia.base.util.RxSchedulers;

import io.reactivex.Observable;

public class ObservableHelper {
    private ObservableHelper helper;

    public ObservableHelper(ObservableHelper observableHelper){
        helper = observableHelper;
    }

    public static <T> Observable<BaseObj<T>> fetch(ObservableSource<T> source) {
        source.apply(RetrofitManager.getRetrofit(0).create(ApiService.class));

        return source.apply(RetrofitManager.getRetrofit(0).create(ApiService.class)).compose(RxSchedulers.applyIoSchedulers());
    }


    /**
     * Implementations pick the endpoint inside apply, and fetch may invoke apply more than once.
     */
    public interface ObservableSource<T> {
        Observable<BaseObj<T>> apply(ApiService apiService);
    }
}
