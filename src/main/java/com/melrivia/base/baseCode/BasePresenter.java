package com.melrivia.base.baseCode;

import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: makes its model, holds its view and the requests it has started, which are
 * disposed when the host is destroyed.
 */
public abstract class BasePresenter<M extends IModel, V extends IView> implements IPresenter<V> {
    protected M mModel;
    protected V mView;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    public BasePresenter() {
        // createModel runs inside this constructor, before subclass fields are set, so it must not
        // rely on them.
        mModel = (M) createModel();
    }

    protected abstract IModel createModel();

    @Override
    public void attachView(V view) {
        mView = view;
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // clear disposes every added request but leaves the container usable for later adds.
        mCompositeDisposable.clear();
    }
}
