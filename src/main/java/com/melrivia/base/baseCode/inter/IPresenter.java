package com.melrivia.base.baseCode.inter;

import android.arch.lifecycle.LifecycleObserver;

/**
 * A presenter bound to one view; it observes its host's lifecycle.
 */
public interface IPresenter<V extends IView> extends LifecycleObserver {

    /**
     * Called after the presenter starts observing its host's lifecycle.
     */
    void attachView(V view);

    void onResume();

    /**
     * Called by the host when it is destroyed.
     */
    void onDestroy();
}
