package com.melrivia.base.baseCode;

import com.melrivia.base.baseCode.inter.IMvpHost;
import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;

/**
 * Activity base with a presenter: the presenter is made and attached once the views are bound and
 * before the screen's initView/initData run; it observes the activity's lifecycle and is told when
 * the activity is destroyed.
 */
public abstract class BaseVpActivity<V extends IView, P extends IPresenter<V>> extends BaseVcActivity
        implements IMvpHost<V, P> {
    protected P presenter;
    protected V mvpView;

    @Override
    protected void initPresenter() {
        mvpView = createView();
        presenter = createPresenter();
        // The presenter follows the activity's lifecycle events, and is attached to its view after
        // it starts observing.
        getLifecycle().addObserver(presenter);
        presenter.attachView(mvpView);
    }

    @Override
    protected void onDestroy() {
        // The presenter hears of the destroy before the base clears requests and unbinds views;
        // the null check covers a presenter that was never made.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P value) {
        presenter = value;
    }

    @Override
    public V getMvpView() {
        return mvpView;
    }

    @Override
    public void setMvpView(V value) {
        mvpView = value;
    }
}
