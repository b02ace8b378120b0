package com.melrivia.base.baseCode;

import com.melrivia.base.baseCode.inter.IView;
import com.melrivia.base.util.LogUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one request: subclasses handle onNext; a failed request closes the HUD (when this
 * observer showed it) and is told to the view.
 */
public abstract class BaseObserver<T, V extends IView> extends DisposableObserver<T> {
    private V mView;
    private boolean isShowProgress;

    public BaseObserver(V view) {
        this(view, false);
    }

    public BaseObserver(V view, boolean isShowProgress) {
        this.mView = view;
        this.isShowProgress = isShowProgress;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error(e);
        if (mView != null) {
            // Closes the HUD only when this observer opened it, so a HUD shown for another request
            // stays.
            if (isShowProgress) {
                mView.dismissHUD();
            }
            // The code "-1" is not "0", so the view shows this message.
            mView.showError("网络异常，请稍后重试", "-1");
        }
    }

    @Override
    public void onComplete() {
    }
}
