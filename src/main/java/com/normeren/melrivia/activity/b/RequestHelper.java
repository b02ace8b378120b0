package com.normeren.melrivia.activity.b;

import com.melrivia.base.baseCode.BaseObserver;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.net.RetrofitManager;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.util.LogUtils;
import com.melrivia.base.util.RxSchedulers;

import io.reactivex.Observable;

/**
 * Request helper class to help creating a request and deal with the response in the same way.
 */

public class RequestHelper {
    private RequestHelper helper;
    private ResponseCallback responseCallback;

    public RequestHelper(RequestHelper requestHelper){
        helper = requestHelper;
    }

    /**
     * Request from the server with a progress bar.
     *
     * @param isShowProgress Add the progress bar or not.
     * @param view UI content.
     * @param requestSource Request source.
     * @param callback Action to do with the response data.
     * @param <T> The type of the response data.
     *
     * @return The subscribed observer.
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseObserver<BaseObj<T>, IView> requestWithHud(boolean isShowProgress, IView view, RequestSource<T> requestSource, ResponseCallback<T> callback){
        // Uses the Retrofit instance with index 0. The HUD opens on subscribe and closes in
        // doFinally, so it also closes on error or dispose; both sit after the schedulers so they
        // run on the main thread.
        Observable<BaseObj<T>> observable = requestSource.apply(RetrofitManager.getRetrofit(0).create(ApiService.class)).compose(RxSchedulers.<BaseObj<T>>applyIoSchedulers()).doOnSubscribe(disposable -> {
            if (isShowProgress) {
                view.showHUD("");
            }
        }).doFinally(() -> {
            if (isShowProgress) {
                view.dismissHUD();
            }
        });
        // The observer is raw-typed, so onNext(Object) is the override and forwards to the typed
        // overload through an unchecked cast.
        return (BaseObserver<BaseObj<T>, IView>) observable.subscribeWith(new BaseObserver(view, isShowProgress) {
            @Override
            public void onNext(Object t) {
                onNext((BaseObj<T>) t);
            }
            public void onNext(BaseObj<T> t) {
                LogUtils.debugTagged("获取message", ":" + t.getMessage());
                // Success is the string code "0", compared null-safely. Only then does data reach
                // the callback; any other code goes to showError and the callback is not called.
                if ("0".equals(t.getCode())) {
                    view.showNormal();
                    callback.onSuccess(t.getData());
                } else {
                    view.showError(t.getMessage(), t.getCode());
                }
            }
        });

    }

    /**
     * Request from the server without a progress bar.
     *
     * @param isShowProgress Passed on to the observer.
     * @param view UI content.
     * @param requestSource Request source.
     * @param callback Receives the response code.
     * @param <T> The type of the response data.
     *
     * @return The subscribed observer.
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseObserver<BaseObj<T>, IView> requestSilently(boolean isShowProgress, IView view, RequestSource<T> requestSource, ResponseCallback<T> callback){
        // No HUD and no success check; every response is forwarded.
        Observable<BaseObj<T>> observable = requestSource.apply(RetrofitManager.getRetrofit(0).create(ApiService.class)).compose(RxSchedulers.applyIoSchedulers());
        return (BaseObserver<BaseObj<T>, IView>) observable.subscribeWith(new BaseObserver(view, isShowProgress) {
                    @Override
                    public void onNext(Object t) {
                        onNext((BaseObj<T>) t);
                    }
                    public void onNext(BaseObj<T> t) {
                        LogUtils.debugTagged("获取message",":"+t.getMessage());
                        // Hands the callback the response code, not the data, whatever that code
                        // is.
                        callback.onSuccess((T) t.getCode());
                    }
                });
    }

    /**
     * Builds the request on the api service.
     *
     * @param <T> The type of the response data(List、string...).
     */
    public interface RequestSource<T> {
        Observable<BaseObj<T>> apply(ApiService apiService);
    }

}
