package com.melrivia.base.baseCode.inter;

/**
 * An activity or fragment that makes and holds its presenter and view.
 */
public interface IMvpHost<V extends IView, P extends IPresenter<V>> {

    /**
     * The bases call createView first, then createPresenter.
     */
    P createPresenter();

    V createView();

    P getPresenter();

    void setPresenter(P presenter);

    V getMvpView();

    void setMvpView(V view);
}
